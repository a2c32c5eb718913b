/*
 * Root type for search events, closed to this module's subclasses.
 */
package com.norvino.smartboxbeneficiary.search

sealed class SearchEvent
