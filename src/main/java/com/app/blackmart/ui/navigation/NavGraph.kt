/*
 * Maps each Screen route to its composable inside one NavHost that starts at Home, and turns each
 * screen's click callbacks into calls on the shared controller. App, similar-app and category
 * clicks push detail routes built by createRoute, and Back callbacks pop the stack. Home's Search
 * and Donate callbacks add options for saving state and keeping a single copy on top. The detail
 * routes read a string argument from their back stack entry before drawing anything.
 */
package com.app.blackmart.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.app.blackmart.ui.screens.categories.CategoriesScreen
import com.app.blackmart.ui.screens.categories.CategoryDetailScreen
import com.app.blackmart.ui.screens.detail.AppDetailScreen
import com.app.blackmart.ui.screens.home.HomeScreen
import com.app.blackmart.ui.screens.myapps.MyAppsScreen
import com.app.blackmart.ui.screens.search.SearchScreen
import com.app.blackmart.ui.screens.settings.SettingsScreen
import com.app.blackmart.ui.screens.updates.UpdatesScreen

@Composable
fun NavGraph(
    controller: NavHostController,
    darkTheme: Boolean,
    onThemeToggle: () -> Unit,
    modifier: Modifier = Modifier
) {
    NavHost(navController = controller, startDestination = Screen.Home.route, modifier = modifier) {
        composable(Screen.Home.route) {
            HomeScreen(
                onAppClick = { appId ->
                    controller.navigate(Screen.AppDetail.createRoute(appId))
                },
                onSearchClick = {
                    controller.navigate(Screen.Search.route) {
                        // Before pushing Search, this pops everything above the graph's start
                        // destination and saves the state of the popped entries so they can be
                        // brought back later; without it, each tap would pile more screens onto
                        // the stack.
                        popUpTo(controller.graph.findStartDestination().id) {
                            saveState = true
                        }
                        // launchSingleTop stops a second Search entry from being pushed when
                        // Search is already on top, and restoreState brings back any state saved
                        // earlier for it.
                        launchSingleTop = true
                        restoreState = true
                    }
                },
                onDonateClick = {
                    controller.navigate(Screen.Donate.route) {
                        // These are the same options as Search, so each of these navigations from
                        // Home leaves Home plus the target on the stack, and each target keeps its
                        // own saved state.
                        popUpTo(controller.graph.findStartDestination().id) {
                            saveState = true
                        }
                        launchSingleTop = true
                        restoreState = true
                    }
                }
            )
        }
        
        composable(Screen.Search.route) {
            SearchScreen(
                onAppClick = { appId ->
                    controller.navigate(Screen.AppDetail.createRoute(appId))
                },
                onCategoryClick = { category ->
                    controller.navigate(Screen.CategoryDetail.createRoute(category))
                }
            )
        }

        composable(Screen.Categories.route) {
            CategoriesScreen(
                onCategoryClick = { category ->
                    controller.navigate(Screen.CategoryDetail.createRoute(category))
                }
            )
        }

        // Donate takes a prebuilt content lambda instead of an inline block, so it receives no
        // callbacks wired to this controller.
        composable(Screen.Donate.route, content = ComposableSingletonsNavGraphKt.donateContent)

        composable(Screen.MyApps.route) {
            MyAppsScreen(
                onAppClick = { appId ->
                    controller.navigate(Screen.AppDetail.createRoute(appId))
                }
            )
        }

        composable(Screen.Updates.route) {
            UpdatesScreen(
                onAppClick = { appId ->
                    controller.navigate(Screen.AppDetail.createRoute(appId))
                }
            )
        }

        // popBackStack returns to whichever screen opened Settings, rather than to a fixed route.
        composable(Screen.Settings.route) {
            SettingsScreen(
                onBack = {
                    controller.popBackStack()
                }
            )
        }

        // The route must carry an appId argument. A similar-app click pushes another detail entry
        // on top, so Back steps through the chain of apps that were viewed.
        composable(Screen.AppDetail.route) { backStackEntry ->
            val appId = backStackEntry.arguments?.getString("appId")
            // If appId is missing, the destination draws nothing and the screen stays empty.
            if (appId != null) {
                AppDetailScreen(
                    appId = appId,
                    onBackClick = {
                        controller.popBackStack()
                    },
                    onSimilarAppClick = { simId ->
                        controller.navigate(Screen.AppDetail.createRoute(simId))
                    }
                )
            }
        }
        // This follows the same pattern as the app detail route but is keyed by the categoryName
        // argument, and it also draws nothing when that argument is absent.
        composable(Screen.CategoryDetail.route) { backStackEntry ->
            val categoryName = backStackEntry.arguments?.getString("categoryName")
            if (categoryName != null) {
                CategoryDetailScreen(
                    categoryName = categoryName,
                    onAppClick = { appId ->
                        controller.navigate(Screen.AppDetail.createRoute(appId))
                    },
                    onBackClick = {
                        controller.popBackStack()
                    }
                )
            }
        }
    }
}
