/*
 * Holds one result row's title and answer, each defaulting to an empty string.
 */
package com.jm.ec.main.tool

data class GuessResultVo(
        var title: String = "",
        var answer: String = ""
)
