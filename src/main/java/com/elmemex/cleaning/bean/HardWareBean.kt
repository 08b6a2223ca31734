/*
 * A hardware property's name and its value, both as strings.
 */
package com.elmemex.cleaning.bean

class HardWareBean(val name: String, val value: String)
