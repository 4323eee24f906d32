/*
 * Shows a book's cover image from its link, or nothing if the book has no cover link. A local
 * cover drawable stands in until the remote image loads. Tapping the image flips the caller-owned
 * expanded flag, and on the next recomposition that flag picks both the loader variant and the
 * animated target size. The imageLoaded flag is also owned by the caller and is set once a load
 * succeeds.
 */
package net.solmenix.library.ui.view.catalog

import android.util.Log
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.skydoves.orbital.animateBounds
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.AsyncImageLoader
import net.solmenix.library.model.catalog_page.CatalogItem

@Composable
internal fun BookCover(
    book: CatalogItem.Book,
    expanded: MutableState<Boolean>,
    imageLoaded: MutableState<Boolean>
) {
    book.coverLink?.let { link ->
        Log.d(
            "async_image",
            "CatalogBookView 115: draw image, expanded is ${expanded.value}"
        )
        // The two branches differ only in the boolean passed to AsyncImageLoader, taken from
        // expanded, so each toggle builds a loader with the other setting on recomposition.
        val loader = if (expanded.value) {
            Log.d("async_image", "CatalogBookView 122: full size image ${link.href}")
            AsyncImageLoader(LocalContext.current, true)
        } else {
            Log.d("async_image", "CatalogBookView 129: thumbnail ${link.href}")
            AsyncImageLoader(LocalContext.current, false)
        }
        Box(contentAlignment = Alignment.TopStart) {
            // This extra Image fills the collapsed 100x143 dp slot until onSuccess sets
            // imageLoaded. Nothing in this function sets the flag back to false, so after one
            // success the placeholder stays hidden through later expands and collapses.
            if (imageLoaded.value.not()) {
                Image(
                    painterResource(R.drawable.cover),
                    "placeholder",
                    modifier = Modifier
                        .width(100.dp)
                        .height(143.dp)
                )
            }
            // When expanded, animateBounds moves to full width; when collapsed, it moves to the
            // fixed 100x143 dp box. The low-stiffness spring makes the size change slow, and
            // FillWidth scales the image to whatever width is current.
            AsyncImage(
                model = link.href,
                contentDescription = stringResource(R.string.title_cover),
                imageLoader = loader,
                modifier = Modifier
                    .clickable { expanded.value = !expanded.value }
                    .animateBounds(
                        modifier = if (expanded.value) {
                            Modifier.fillMaxWidth()
                        } else {
                            Modifier
                                .width(100.dp)
                                .height(143.dp)
                        },
                        sizeAnimationSpec = spring(
                            stiffness = Spring.StiffnessLow,
                        )
                    ),
                placeholder = painterResource(R.drawable.cover),
                fallback =  painterResource(R.drawable.cover),
                onSuccess = { imageLoaded.value = true },
                contentScale = ContentScale.FillWidth
            )
        }
    }
}
