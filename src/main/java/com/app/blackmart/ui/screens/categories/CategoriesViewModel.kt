/*
 * Exposes the shared category list from AppContainer as the same flow, with no loading of its own.
 */
package com.app.blackmart.ui.screens.categories

import androidx.lifecycle.ViewModel
import com.app.blackmart.AppContainer
import kotlinx.coroutines.flow.StateFlow

public class CategoriesViewModel : ViewModel() {
  public val categories: StateFlow<List<String>> = AppContainer.categories
}
