/*
 * Holds one result record of seventeen string fields; each is a non-nullable var, so every value
 * must be supplied when an instance is built.
 */
package com.jm.ec.main.tool

data class StarResult(
    var star: String,
    var health_txt: String,
    var love_txt: String,
    var work_txt: String,
    var general_txt: String,
    var money_txt: String,
    var day_notice: String,
    var lucky_day: String,
    var lucky_num: String,
    var grxz: String,
    var love_star: String,
    var lucky_time: String,
    var lucky_color: String,
    var money_star: String,
    var lucky_direction: String,
    var summary_star: String,
    var work_star: String
)
