package net.solmenix.library.ui.view.catalog

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.AsyncImageLoader
import net.solmenix.library.model.catalog_page.CatalogItem

// Draws the book cover, a load-on-request placeholder, or a placeholder image when there
// is no cover link.
@Composable
fun CoverView(
    book: CatalogItem.Book,
    loadByRequest: Boolean = false,
    requestLoad: Boolean = false,
    imageLoaded: Boolean = false,
    onImageLoaded: () -> Unit,
    onCoverClickHandle: () -> Unit
) {
    // In load-by-request mode nothing is fetched until requestLoad is true. Tapping this
    // placeholder is the only action offered here.
    if (loadByRequest && !requestLoad) {
        Box() {
            Image(
                painter = painterResource(R.drawable.image_wait_load),
                contentDescription = "placeholder",
                modifier = Modifier
                    .width(100.dp)
                    .height(143.dp)
                    .clickable(
                        onClick = onCoverClickHandle
                    )
            )
        }
    } else {
        // A null coverLink skips the loader entirely and falls through to the static cover below.
        book.coverLink?.let { coverLink ->
            val context = LocalContext.current
            val imageLoader = AsyncImageLoader(context, false)
            Box() {
                // This stays until onImageLoaded leads the caller to set imageLoaded, so it covers
                // the gap until the cover arrives.
                if(!imageLoaded){
                    Image(
                        painter = painterResource(R.drawable.image_loading),
                        contentDescription = "placeholder",
                        modifier = Modifier
                            .width(100.dp)
                            .height(143.dp)
                    )
                }
                // Drawn after the loading image, so inside the Box it sits on top of it at the
                // same 100x143 size. Only onSuccess reports back, and error is null, so after a
                // failed load the loading image beneath stays visible.
                AsyncImage(
                    model = coverLink.href,
                    contentDescription = stringResource(id = R.string.title_cover),
                    fallback = painterResource(R.drawable.image_loading),
                    modifier = Modifier
                        .width(100.dp)
                        .height(143.dp)
                        .clickable(
                            onClick = onCoverClickHandle
                        ),
                    imageLoader = imageLoader,
                    placeholder = painterResource(R.drawable.image_loading),
                    error = null,
                    onSuccess = {
                        onImageLoaded()
                    },
                    contentScale = ContentScale.FillWidth,
                )
            }
        } ?: run {
            // Если обложки для этой книги нет - используем серый плейсхолдер
            Box() {
                Image(
                    painter = painterResource(R.drawable.cover),
                    contentDescription = "placeholder",
                    modifier = Modifier
                        .width(100.dp)
                        .height(143.dp)
                )
            }
        }
    }

}
