/*
 * Shows a sort icon button that opens a dropdown of every SortOption. It checks the option passed
 * in and reports a pick through onSelect.
 */
package com.app.blackmart.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.app.blackmart.data.model.SortOption

/** A "Sort" icon that opens the sort options, the current one checked. */
@Composable
fun SortMenu(selected: SortOption, onSelect: (SortOption) -> Unit) {
    // Open state lives here, but the selection does not: the caller must pass the picked option
    // back as selected for the check mark to move.
    var open by remember { mutableStateOf(false) }
    Box {
        IconButton(onClick = { open = true }) {
            Icon(Icons.AutoMirrored.Filled.Sort, contentDescription = "Sort")
        }
        // Dismissing outside the menu closes it without calling onSelect.
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            // Items follow the enum's declaration order, with Default first.
            SortOption.entries.forEach { option ->
                DropdownMenuItem(
                    text = { Text(option.label) },
                    onClick = { open = false; onSelect(option) },
                    trailingIcon = { if (option == selected) Icon(Icons.Filled.Check, contentDescription = "Selected") }
                )
            }
        }
    }
}
