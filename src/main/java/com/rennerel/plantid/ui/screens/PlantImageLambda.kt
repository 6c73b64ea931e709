/*
 * Composable that fills its parent with the first image of a plant response, loaded asynchronously
 * through Coil and cropped to fill the space.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.layout.ContentScale
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.rennerel.plantid.R
import com.rennerel.plantid.response.plantDetails.PlantIdResponse

internal class PlantImageLambda(private val plantResponse: PlantIdResponse) {
    @Composable
    operator fun invoke() {
        val current = LocalContext.current
        val painter = rememberAsyncImagePainter(
            model = ImageRequest.Builder(current)
                .data(plantResponse.images.getOrNull(0)?.url)
                .placeholder(R.drawable.ic_image)
                .crossfade(true)
                .build(),
            contentScale = ContentScale.Crop
        )
        Image(
            painter = painter,
            contentDescription = "",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
}
