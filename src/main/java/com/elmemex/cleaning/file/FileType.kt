/*
 * The kinds of file a scan reports; only garbageImage exists.
 */
package com.elmemex.cleaning.file

enum class FileType { garbageImage }
