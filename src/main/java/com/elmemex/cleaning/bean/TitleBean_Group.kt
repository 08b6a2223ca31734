package com.elmemex.cleaning.bean

/** The header of one age group in a file list. */
class TitleBean_Group(val group: Int, val title: String) {
    var check = false
}
