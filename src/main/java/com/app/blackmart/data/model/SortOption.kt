/*
 * Lists the sort choices with their menu labels and maps each one to an ordering of a catalogue
 * list.
 */
package com.app.blackmart.data.model

enum class SortOption(val label: String) {
    DEFAULT("Default"),
    NAME("Name"),
    MOST_DOWNLOADED("Most downloaded"),
    NEWEST("Newest"),
    SIZE("Smallest first")
}

/** DEFAULT keeps the list's own order. */
fun List<AppInfo>.applySortOption(option: SortOption): List<AppInfo> = when (option) {
    SortOption.DEFAULT -> this
    // Lowercased keys make name order case-insensitive, so "apple" sorts before "Banana".
    SortOption.NAME -> sortedBy { it.name.lowercase() }
    SortOption.MOST_DOWNLOADED -> sortedByDescending { it.downloadsNumeric }
    SortOption.NEWEST -> sortedByDescending { it.addedDate }
    SortOption.SIZE -> sortedBy { it.size }
}
