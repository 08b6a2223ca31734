package com.elmemex.base.baseclass

/** One section of a BaseSectionAdapter: its header data and its items; a folded section hides its items. */
class SectionData<G, T>(var groupData: G?) {
    val itemData = ArrayList<T>()
    var fold = false
}
