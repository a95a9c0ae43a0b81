package com.talvilia.logging

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The library's logger; its lines go to whatever slf4j binding the program has.
 */
val fsLogger: Logger = LoggerFactory.getLogger("fsLogger")
