/*
 * Shows a short appeal and a Donate button that opens the address from the donate_url string
 * resource, using an ACTION_VIEW intent started from the composition's context.
 */
package com.app.blackmart.ui.screens.donate

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.app.blackmart.R

@Composable
fun DonateScreen() {
    val context = LocalContext.current
    // The string is read here during composition because stringResource is itself composable and
    // cannot be called inside the onClick lambda.
    val url = stringResource(R.string.donate_url)
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Support the project", style = MaterialTheme.typography.headlineSmall)
        Text("The catalogue is free to use. A donation helps keep it running and up to date.")
        Button(onClick = { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }) {
            Text("Donate")
        }
    }
}
