/*
 * Holds one row's display text and its id. DateAdapter shows only the text.
 */
package com.jm.ec.main.tool

data class DateEntity(
        var text: String,
        var id : String
)
