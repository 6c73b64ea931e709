/*
 * Builds the blog cards for two lazy lists: the main blogs list and the cells of the saved sheet.
 * Both paths render through BlogCard, which shows the image, title and short title, and toggles
 * saving through blogViewModel. The saved state is not held by the card; each caller derives it
 * from its BlogTable list by matching blogId to the blog's ID. Only the main list's tap bumps the
 * stored tap count before navigating, while both lists open the same details route.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.rennerel.plantid.R
import com.rennerel.plantid.database.model.BlogTable
import com.rennerel.plantid.dataclass.AppToastValue
import com.rennerel.plantid.dataclass.BlogsItemData
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.ui.theme.C_5A5A5A
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.ui.theme.C_AFAFAF
import com.rennerel.plantid.ui.theme.C_F6F6F6
import com.rennerel.plantid.utils.DataStorePreferenceHelper
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.viewmodel.BlogViewModel
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.FirebaseAppDataViewModel

/**
 * The blogs list of BlogsScreen: the enabled blogs by priority, each opening its details. A tap
 * counts in prefBlogTapCount (saveBlogClick), which the details screen's rating prompt reads.
 */
fun blogsListContent(
    firebaseAppDataViewModel: FirebaseAppDataViewModel,
    dataStoreViewModel: DataStoreViewModel,
    saveBlogClick: State<Int>,
    navController: NavHostController,
    allBlog: List<BlogTable>,
    blogViewModel: BlogViewModel,
    appToastValue: MutableState<AppToastValue>,
    context: Context
): LazyListScope.() -> Unit = {
    items(firebaseAppDataViewModel.blogData.filter { it.data.isEnable }.sortedBy { it.priority }, key = { it.ID }) { blog ->
        BlogCard(blog, allBlog.any { it.blogId == blog.ID }, Dp.Unspecified, blogViewModel, appToastValue) {
            // The new count is read from the State at tap time, so a stored 4 is written as 5; the
            // write is issued before navigation leaves this screen.
            dataStoreViewModel.saveInt(DataStorePreferenceHelper.prefBlogTapCount, saveBlogClick.value + 1)
            // Only the blog ID travels in the route, so the details screen must resolve the blog
            // from that ID.
            navController.navigate(Screen.BlogDetailsScreen.passBlogId(blog.ID))
        }
    }
}

/**
 * One cell of the saved sheet: the saved blog at the index, looked up in the loaded blogs; a saved
 * blog no longer served shows nothing.
 */
fun blogListItem(
    blogs: List<BlogsItemData>,
    savedBlog: List<BlogTable>,
    navController: NavHostController,
    blogViewModel: BlogViewModel,
    appToastValue: MutableState<AppToastValue>,
    context: Context
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    blogs.find { it.ID == savedBlog[index].blogId }?.let { blog ->
        BlogCard(blog, true, 220.dp, blogViewModel, appToastValue) {
            // Unlike the main list, opening a blog from the saved sheet leaves prefBlogTapCount
            // unchanged.
            navController.navigate(Screen.BlogDetailsScreen.passBlogId(blog.ID))
        }
    }
}

// Image, title and short title; the corner icon saves or unsaves the blog and says so in a toast.
@Composable
private fun BlogCard(
    blog: BlogsItemData,
    isSaved: Boolean,
    width: Dp,
    blogViewModel: BlogViewModel,
    appToastValue: MutableState<AppToastValue>,
    onOpen: () -> Unit
) {
    // The main list passes Dp.Unspecified, which leaves the width to the list's constraints, while
    // the saved sheet fixes it at 220dp. The clip comes before the background, so the grey fill
    // gets the rounded corners, and the click covers the whole card.
    Column(
        modifier = Modifier
            .width(width)
            .clip(RoundedCornerShape(16.dp))
            .background(C_F6F6F6)
            .clickNoAnim(onClick = onOpen)
    ) {
        // The Box lets the save icon overlay the image. At 220dp wide, the 16:9 ratio gives a
        // height of about 124dp.
        Box(modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f)) {
            // Coil loads imgUrl asynchronously, showing the placeholder drawable until it arrives
            // and then crossfading to the image.
            Image(
                painter = rememberAsyncImagePainter(
                    ImageRequest.Builder(LocalContext.current).data(blog.data.imgUrl)
                        .placeholder(R.drawable.ic_blog_placeholder).crossfade(true).build(),
                    contentScale = ContentScale.Crop
                ),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f)
            )
            // The outer 10dp padding offsets the icon from the corner, and the 34dp white circle
            // is the tap target. The inner 6dp padding leaves a 22dp glyph.
            Icon(
                painter = painterResource(id = if (isSaved) R.drawable.ic_save_remove else R.drawable.ic_all_saved),
                contentDescription = if (isSaved) "Remove" else "Save",
                tint = if (isSaved) C_5CB734 else C_AFAFAF,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(10.dp)
                    .size(34.dp)
                    .background(Color.White, CircleShape)
                    .clickNoAnim {
                        // The action uses the isSaved value from the last composition; the icon
                        // only flips once the caller's BlogTable list changes and recomposes the
                        // card.
                        if (isSaved) blogViewModel.removeBlog(blog.ID) else blogViewModel.saveBlog(blog.ID)
                        // The toast receives true after a save and false after a removal.
                        appToastValue.value = AppToast(!isSaved)
                    }
                    .padding(6.dp)
            )
        }
        // Both titles are capped at two lines with an ellipsis, keeping card heights bounded in
        // the list.
        Text(
            text = blog.title,
            modifier = Modifier.padding(start = 12.dp, top = 10.dp, end = 12.dp),
            color = Color.Black, fontSize = 16.sp, fontFamily = Fonts.innerSemiBold,
            maxLines = 2, overflow = TextOverflow.Ellipsis
        )
        // The 12dp bottom padding here is the card's only bottom spacing.
        Text(
            text = blog.subTitle,
            modifier = Modifier.padding(start = 12.dp, top = 4.dp, end = 12.dp, bottom = 12.dp),
            color = C_5A5A5A, fontSize = 13.sp, fontFamily = Fonts.innerRegular,
            maxLines = 2, overflow = TextOverflow.Ellipsis
        )
    }
}
