@file:JvmName("NavigationStateKt")

package net.solmenix.library.model.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController

// avoid state loss rerecomposition using remember here
@Composable
fun rememberNavigationState(controller: NavHostController = rememberNavController())  = remember { NavigationState(controller) }
