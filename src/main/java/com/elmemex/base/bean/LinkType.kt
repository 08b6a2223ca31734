/*
 * Kinds of link a SettingItem can carry; unkown is its default.
 */
package com.elmemex.base.bean

enum class LinkType { APK, miniprogram, BMW, unkown }
