/*
 * Lists the app's navigation destinations and their route strings. Fixed screens use literal
 * routes, while the two detail screens declare a placeholder pattern and build concrete routes
 * that fill it.
 */
package com.app.blackmart.ui.navigation

sealed class Screen(val route: String) {
    object Home : Screen("home")
    object Search : Screen("search")
    object Updates : Screen("updates")
    object MyApps : Screen("myapps")
    object Donate : Screen("donate")
    object Settings : Screen("settings")

    // Categories
    object Categories : Screen("categories")
    object CategoryDetail : Screen("category/{categoryName}") {
        /**
         * Fills the placeholder directly, so createRoute("Games") gives "category/Games" and
         * categoryName matches Games.
         */
        fun createRoute(name: String) = "category/$name"
    }

    object AppDetail : Screen("detail/{appId}") {
        fun createRoute(appId: String) = "detail/$appId"
    }
}
