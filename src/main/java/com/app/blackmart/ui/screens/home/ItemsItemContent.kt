/*
 * Draws one compact app tile for the given index: a clickable column with the app icon, a small
 * gap and the app name. Tapping anywhere in the column passes the app id to onAppClick.
 */
package com.app.blackmart.ui.screens.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.app.blackmart.data.model.AppInfo
import com.app.blackmart.ui.components.AppIcon

internal class ItemsItemContent(
    private val items: List<AppInfo>, private val onAppClick: (String) -> Unit
) {
  @Composable
  operator fun invoke(
    scope: LazyItemScope,
    index: Int
  ) {
    val app = items[index]
    // The column is fixed at 72.dp while the icon is 56.dp, so the centered icon has 8.dp of space
    // on each side. The name label can use the full 72.dp width.
    Column(
      modifier = Modifier
        .width(72.dp)
        .clickable(onClick = { onAppClick(app.id) }),
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      // The positional arguments are the name, the icon URL, a 56.dp size modifier and 14.dp,
      // which is passed to AppIcon as it is.
      AppIcon(
        app.name,
        app.iconUrl,
        Modifier.size(56.dp),
        14.dp
      )
      Spacer(Modifier.height(6.dp))
      // A single line with an ellipsis keeps each tile the same height whatever the length of the
      // name.
      Text(
        text = app.name,
        color = MaterialTheme.colorScheme.onSurface,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = MaterialTheme.typography.labelSmall
      )
    }
  }
}
