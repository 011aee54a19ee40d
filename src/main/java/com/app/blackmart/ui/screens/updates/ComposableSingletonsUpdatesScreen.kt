/*
 * Shared composable lambdas for the updates screen, each created once and reused: a 16 dp bottom
 * spacer for a lazy list, the screen title and the update button label.
 */
package com.app.blackmart.ui.screens.updates

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsUpdatesScreen {
  /**
   * Its receiver is LazyItemScope, so it can only be invoked as lazy-list item content.
   */
  val listBottomSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(16.dp))
  }

  val titleText: @Composable () -> Unit = {
    Text(text = "Updates", fontWeight = FontWeight.SemiBold)
  }

  val updateButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "Update")
  }
}
