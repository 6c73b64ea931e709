/*
 * Renders one pager page from the first suggestion's similar images. The page index selects the
 * image, which is loaded asynchronously with a placeholder and a crossfade. It is drawn full width
 * at a fixed aspect ratio with center cropping.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.rennerel.plantid.R
import com.rennerel.plantid.response.plantDetails.PlantIdResponse

internal class PlantImagePage(
    private val plantResponse: PlantIdResponse,
) {
    @Composable
    operator fun invoke(pagerScope: PagerScope, page: Int) {
        // Nothing is drawn when there is no suggestion, no image list, or the page is past its
        // end; for example, page 3 with two images renders empty.
        val similarImage = plantResponse.suggestions.firstOrNull()?.similar_images?.getOrNull(page) ?: return
        val painter = rememberAsyncImagePainter(
            model = ImageRequest.Builder(LocalContext.current)
                .data(similarImage.url)
                .placeholder(R.drawable.ic_blog_placeholder)
                .crossfade(true)
                .build(),
            contentScale = ContentScale.Crop
        )

        // Height is width divided by 1.56, so a 390dp wide page is 250dp tall.
        Image(
            painter = painter,
            contentDescription = "",
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1.56f),
            contentScale = ContentScale.Crop
        )
    }
}
