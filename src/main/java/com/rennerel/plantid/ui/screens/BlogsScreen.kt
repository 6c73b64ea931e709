/*
 * Shows a blogs screen whose list comes from the blogResponse of FirebaseAppDataViewModel, parsed
 * into that view model's blogData, with a bottom sheet listing the blogs saved through
 * BlogViewModel. BlogsScreen composes GetBlogData first, which rebuilds blogData each time a new
 * Success response arrives. It then lays out a header and the list, both built by helpers that
 * share the same view models, navigation controller and toast state. The saved-blog icon appears
 * only when allBlog is non-empty and opens the sheet drawn by BottomSheet_Content, which only its
 * close icon can close again. AppToast builds the toast values for an add or a remove.
 */
package com.rennerel.plantid.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.rennerel.plantid.R
import com.rennerel.plantid.database.model.BlogTable
import com.rennerel.plantid.dataclass.AppToastValue
import com.rennerel.plantid.dataclass.BlogsItemData
import com.rennerel.plantid.dataclass.ContentData
import com.rennerel.plantid.dataclass.ContentLocalData
import com.rennerel.plantid.dataclass.DataMapData
import com.rennerel.plantid.dataclass.SubTitleLocalData
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.utils.DataStorePreferenceHelper
import com.rennerel.plantid.utils.FirebaseEvent
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.Resource
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.viewmodel.BlogViewModel
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.FirebaseAppDataViewModel
import kotlinx.coroutines.launch

//############################################## This Is Blogs Screen #######################################################################################
@Composable
fun BlogsScreen(
    navController: NavHostController,
    firebaseAppDataViewModel: FirebaseAppDataViewModel,
    dataStoreViewModel: DataStoreViewModel,
    blogViewModel: BlogViewModel,
    appToastValue: MutableState<AppToastValue>,
) {

    // The Android context is read from the composition and passed to FirebaseEvent and to
    // blogsListContent.
    val context = LocalContext.current

    // Keyed on Unit, so the home_blogs_view event goes to FirebaseEvent once when the screen
    // enters composition, not on each recomposition.
    LaunchedEffect(Unit) {
        FirebaseEvent(context, "home_blogs_view")
    }

    // Disabled handler: system back navigation is left untouched
    BackHandler(enabled = false) {
        FirebaseEvent(context, "home_blogs_back")
    }

    // Composed before the sheet and the list so the parse of blogResponse into
    // firebaseAppDataViewModel.blogData starts as soon as the screen shows; it draws nothing
    // except a dialog while the response is loading.
    GetBlogData(firebaseAppDataViewModel)

    // Scope tied to this composable, needed because show() on the sheet state is a suspend
    // function and cannot be called from a click lambda directly.
    val coroutineScope = rememberCoroutineScope()

    // Starts as an empty list until the flow emits, so the saved icon and its badge stay hidden
    // until saved rows arrive; the same list feeds the sheet and the blog list.
    val allBlog = blogViewModel.allBlog.collectAsState(listOf()).value


    // Hidden at start, and with skipHalfExpanded set, show() goes straight to the expanded state
    // instead of stopping halfway.
    val saveBlogBottomState = rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden, skipHalfExpanded = true)

    val corner = RoundedCornerShape(22.dp)

    //############## Bottom Sheet ##############
    ModalBottomSheetLayout(
        sheetContent = {
            BottomSheet_Content(
                savedBlog = allBlog,
                saveBlogSheetState =saveBlogBottomState,
                blogs = firebaseAppDataViewModel.blogData,
                blogViewModel =blogViewModel,
                navController = navController,
                dataStoreViewModel =dataStoreViewModel,
                appToastValue = appToastValue
            )
        },
        sheetState = saveBlogBottomState,
        sheetGesturesEnabled = false,
        sheetShape = corner
    ) {

        // Holds the fixed 56dp header and the scrolling list below it; statusBarsPadding keeps the
        // header clear of the status bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .statusBarsPadding()
        ) {

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
            ) {

                //############## Back Icon ##############
                Icon(
                    painter = painterResource(id = R.drawable.ic_back),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .size(25.dp)
                        .clickNoAnim {
                            navController.popBackStack()
                        }
                        .align(Alignment.CenterStart),
                    tint = Color.Black
                )

                //############## Blog Title ##############
                Text(
                    text = "Blogs",
                    color = Color.Black,
                    fontFamily = Fonts.innerSemiBold,
                    fontSize = 17.sp,
                    modifier = Modifier.align(Alignment.Center)
                )

                //############## Blog Saved And Badge If Data Not Empty  ##############
                if (allBlog.isNotEmpty()) {
                    // Tapping the icon or its badge opens the sheet, and this is the only place
                    // that shows it; because sheet gestures are off, it cannot be dragged shut
                    // afterwards.
                    Box(modifier = Modifier
                        .padding(end = 16.dp)
                        .align(Alignment.CenterEnd)
                        .clickNoAnim {
                            coroutineScope.launch {
                                saveBlogBottomState.show()
                            }
                        }) {

                        Icon(
                            painter = painterResource(id = R.drawable.ic_all_saved),
                            contentDescription = "",
                            modifier = Modifier.size(35.dp),
                            tint = C_5CB734
                        )

                        //############## Badge ###########
                        Box(
                            modifier = Modifier
                                .size(20.dp)
                                .shadow(elevation = 2.dp, shape = CircleShape)
                                .background(Color.White, CircleShape)
                        ) {
                            // Shows how many blogs are saved, e.g. three saved rows show 3; the
                            // 20dp circle sits over the top-start corner of the 35dp icon because
                            // a Box aligns its children there by default.
                            Text(text = allBlog.size.toString(),
                                modifier = Modifier.align(Alignment.Center),
                                color = Color.Black, fontFamily = Fonts.innerSemiBold, fontSize = 13.sp)
                        }
                    }
                }
            }

            // Read as State, holding 0 until the stored value of prefBlogTapCount arrives; the
            // State object itself, not its current value, is handed to blogsListContent as
            // saveBlogClick.
            val blogRewardAdCount =
                dataStoreViewModel.readInt(DataStorePreferenceHelper.prefBlogTapCount).collectAsStateWithLifecycle(initialValue = 0)

            // weight(1f) gives the list all the height left under the header, and the 100dp bottom
            // padding lets the last item scroll above the bottom edge; blogsListContent returns
            // the LazyListScope builder that fills the list.
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 16.dp),
                contentPadding = PaddingValues(top = 10.dp, bottom = 100.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                content = blogsListContent(
                    firebaseAppDataViewModel = firebaseAppDataViewModel,
                    dataStoreViewModel = dataStoreViewModel,
                    saveBlogClick = blogRewardAdCount,
                    navController = navController,
                    allBlog = allBlog,
                    blogViewModel = blogViewModel,
                    appToastValue = appToastValue,
                    context =context
                )
            )
        }
    }
}

//############################################## Save Blog Bottom Sheet ---> Compose Save Blog List  #######################################################################################
@Composable
fun BottomSheet_Content(
    savedBlog: List<BlogTable>,
    saveBlogSheetState: ModalBottomSheetState,
    blogs: List<BlogsItemData>,
    blogViewModel: BlogViewModel,
    navController: NavHostController,
    dataStoreViewModel: DataStoreViewModel,
    appToastValue: MutableState<AppToastValue>,
) {

    // This composable runs as the sheet content, so it keeps its own coroutine scope for hide()
    // and reads its own context for the list items.
    val coroutineScope = rememberCoroutineScope()

    val context = LocalContext.current

    // fillMaxHeight(0.65f) makes the expanded sheet take 65 percent of the height the layout
    // offers it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(0.65f)
            .background(Color.White)
    ) {

        //############## Saved Article Title With Close Icon ###########
        Box(
            modifier = Modifier
                .padding(start = 16.dp, top = 8.dp, end = 16.dp)
                .fillMaxWidth()
                .height(56.dp)
        ) {

            //############## Title ############
            Column(modifier = Modifier.align(Alignment.CenterStart)) {
                Text(
                    text = "Saved",
                    color = Color.Black,
                    fontSize = 20.sp,
                    fontFamily = Fonts.innerBold
                )

                // The count is printed as is, e.g. two saved rows read 2 Article and one reads 1
                // Article.
                Text(
                    text = "${savedBlog.size} Article",
                    color = Color.Black,
                    fontSize = 13.sp,
                    fontFamily = Fonts.innerMedium
                )
            }

            //############## Close Icon ###########
            Icon(
                painter = painterResource(id = R.drawable.ic_close),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .size(40.dp)
                    .background(Color.Black, CircleShape)
                    .padding(7.dp)
                    .clickable {
                        // hide() suspends while the sheet animates closed, so it runs in the
                        // scope; with sheet gestures off, this tap is how the user closes the
                        // sheet.
                        coroutineScope.launch {
                            saveBlogSheetState.hide()
                        }
                    },
                tint = Color.White
            )
        }

        //############## Saved Blog List ###########
        LazyRow(
            contentPadding = PaddingValues(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {

            // One item per saved row; blogListItem returns the item builder that receives each
            // index, and it is given both the saved rows and the parsed blogs to draw them.
            items(count = savedBlog.size, itemContent =blogListItem(
                blogs = blogs,
                savedBlog = savedBlog,
                navController = navController,
                blogViewModel = blogViewModel,
                appToastValue = appToastValue,
                context =context
            ))
            // An empty trailing item; with spacedBy it adds 16dp of space after the last card.
            item {}
        }
    }
}

//############################################## Get Data  #######################################################################################
@Composable
fun GetBlogData(firebaseAppDataViewModel: FirebaseAppDataViewModel) {

    // Collected with the flow's current value as the start, which can be null before any request
    // state exists.
    val appBlog =
        firebaseAppDataViewModel.blogResponse.collectAsState().value

    // A null value draws nothing and starts no parse.
    appBlog?.let { appBlog ->
        if (appBlog is Resource.Success) {

            // Keyed on the Success value, so the parse runs again only when a different result
            // arrives; blogData is cleared first so a rerun replaces the list instead of appending
            // to it.
            LaunchedEffect(appBlog) {
                // These variables hold the fields of the blog being built; they are reassigned for
                // every blog and every data entry rather than declared anew.
                var subTitleLocalData = SubTitleLocalData()
                var titleLocalData = SubTitleLocalData()
                var shareId = ""
                var shareTappedCount = 0
                var shortTitle = ""
                var shortTitleLocal: Map<*, *>? = null
                var contents = mutableListOf<ContentData>()
                var deepLink = ""
                var imgUrl = ""
                var isEnable = false
                var isNew = false
                var isPro = false
                var likedCount = 0
                var title = ""
                var titleLocal =
                    ContentLocalData()
                var views = 0
                var blogID = ""
                var blogPriority = 0
                var blogSubTitle = ""
                var blogTitle = ""
                var blogType = ""
                var blogViews = 0
                var blog_map: Map<*, *>
                var blogMainData =
                    DataMapData()

                // Any required field that is missing or of another type makes its cast throw,
                // which ends the parse. blogData then keeps the blogs of the entries fully parsed
                // before it.
                firebaseAppDataViewModel.blogData.clear()
                try {
                // result.data holds top-level entries whose values map keys to blog maps; when
                // data is null nothing is iterated, and blogData stays empty after the clear.
                appBlog.result.data?.entries?.forEach { entry ->
                    val value = entry.value as Map<*, *>?
                    val list = mutableListOf<BlogsItemData>()
                    if (value != null) {
                        for ((key, value1) in value.entries) {
                            // Each inner value must itself be a map of blog fields; its key is not
                            // read.
                            blog_map = value1 as Map<*, *>
                            // A missing key gives null, and casting null to String throws
                            // NullPointerException, while a value of another type throws
                            // ClassCastException; these are the two exceptions caught after the
                            // loop.
                            blogID = blog_map["ID"] as String
                            // Cast to Number so an integer stored as Long or as Double both
                            // convert, e.g. 12L or 12.0 give 12, while 12.7 is cut to 12.
                            blogViews = (blog_map["Views"] as Number).toInt()
                            // Reset per blog so a blog without a data key gets a default
                            // DataMapData instead of the previous blog's.
                            blogMainData = DataMapData()
                            blogPriority = (blog_map["priority"] as Number).toInt()
                            blogSubTitle = blog_map["subTitle"] as String
                            // Reset per blog for the same reason, so a blog without subTitleLocal
                            // keeps this default.
                            subTitleLocalData = SubTitleLocalData()
                            blogTitle = blog_map["title"] as String
                            titleLocalData = SubTitleLocalData()
                            blogType = blog_map["type"] as String
                            // Optional keys are picked out of the whole map: subTitleLocal,
                            // titleLocal and data are each read only when present, and once
                            // present their inner fields become required.
                            blog_map.entries.forEach { i ->
                                val value = i.value
                                // Only the eng text is read from subTitleLocal; other language
                                // keys in it are ignored.
                                if (i.key == "subTitleLocal") {
                                    val subTitleLocal = value as Map<*, *>
                                    subTitleLocalData =
                                        SubTitleLocalData(
                                            eng = subTitleLocal["eng"] as String
                                        )
                                }
                                if (i.key == "titleLocal") {
                                    val subTitleLocal = value as Map<*, *>
                                    titleLocalData =
                                        SubTitleLocalData(
                                            eng = subTitleLocal["eng"] as String
                                        )
                                }
                                // Every entry of this map builds a new blogMainData, so when it
                                // holds several entries only the last one in iteration order stays
                                // on the blog.
                                if (i.key == "data") {
                                    val isoCodeMap = value as Map<*, *>


                                    for ((key, value) in isoCodeMap.entries) {
                                        value as Map<*, *>


                                        // These fields are required in every data entry, and
                                        // reading them replaces the previous entry's values before
                                        // the optional keys are read.
                                        shareId = value["ID"] as String
                                        shareTappedCount = (value["ShareTappedCount"] as Number).toInt()
                                        shortTitle = value["ShortTitle"] as String
                                        // Reset per entry so an entry without ShortTitleLocal gets
                                        // null, and the new contents list keeps this entry's items
                                        // out of the list already handed to the previous
                                        // DataMapData.
                                        shortTitleLocal = null
                                        contents = mutableListOf()
                                        deepLink = value["deepLink"] as String
                                        imgUrl = value["imgUrl"] as String
                                        isEnable = value["isEnable"] as Boolean
                                        isNew = value["isNew"] as Boolean
                                        isPro = value["isPro"] as Boolean
                                        likedCount = (value["likedCount"] as Number).toInt()
                                        title = value["title"] as String
                                        titleLocal =
                                            ContentLocalData()
                                        views = (value["views"] as Number).toInt()
                                        // A second pass over the entry picks up the optional
                                        // ShortTitleLocal, titleLocal and content keys.
                                        value.entries.forEach { child ->
                                            val childKey = child.key
                                            val childValue = child.value

                                            // ShortTitleLocal is stored as the raw map, without
                                            // reading its inner values.
                                            if (childKey == "ShortTitleLocal") {
                                                shortTitleLocal = childValue as Map<*, *>
                                            }

                                            // When titleLocal is present, all seven language
                                            // strings are required; one missing string stops the
                                            // whole parse.
                                            if (childKey == "titleLocal") {
                                                val titleLocalMap = childValue as Map<*, *>
                                                titleLocal =
                                                    ContentLocalData(
                                                        de = titleLocalMap["de"] as String,
                                                        es = titleLocalMap["es"] as String,
                                                        fr = titleLocalMap["fr"] as String,
                                                        it = titleLocalMap["it"] as String,
                                                        ja = titleLocalMap["ja"] as String,
                                                        ko = titleLocalMap["ko"] as String,
                                                        zh = titleLocalMap["zh"] as String,
                                                    )
                                            }


                                            // content must be a list of maps; each map needs ID,
                                            // content, content2 and type, while content2Local and
                                            // contentLocal are optional and fall back to an empty
                                            // ContentLocalData.
                                            if (childKey == "content") {
                                                childValue as List<*>

                                                childValue.forEach { item->
                                                    item as Map<*,*>

                                                    val id=item["ID"] as String
                                                    val contentTtl = item["content"] as String
                                                    val content2 = item["content2"] as String
                                                    var content2Data = ContentLocalData()
                                                    var contentData = ContentLocalData()
                                                    val type = item["type"] as String
                                                    item.entries.forEach { dataItem ->
                                                        val dataKey = dataItem.key
                                                        val dataValue = dataItem.value

                                                        if (dataKey == "content2Local") {
                                                            val content2Local = dataValue as Map<*, *>
                                                            content2Data =
                                                                ContentLocalData(
                                                                    de = content2Local["de"] as String,
                                                                    es = content2Local["es"] as String,
                                                                    fr = content2Local["fr"] as String,
                                                                    it = content2Local["it"] as String,
                                                                    ja = content2Local["ja"] as String,
                                                                    ko = content2Local["ko"] as String,
                                                                    zh = content2Local["zh"] as String,
                                                                )
                                                        }

                                                        if (dataKey == "contentLocal") {
                                                            val contentLocal = dataValue as Map<*, *>
                                                            contentData =
                                                                ContentLocalData(
                                                                    de = contentLocal["de"] as String,
                                                                    es = contentLocal["es"] as String,
                                                                    fr = contentLocal["fr"] as String,
                                                                    it = contentLocal["it"] as String,
                                                                    ja = contentLocal["ja"] as String,
                                                                    ko = contentLocal["ko"] as String,
                                                                    zh = contentLocal["zh"] as String,
                                                                )
                                                        }


                                                    }

                                                    val contentValue = ContentData(
                                                        ID = id,
                                                        content = contentTtl,
                                                        content2 = content2,
                                                        content2Local = content2Data,
                                                        contentLocal = contentData,
                                                        type = type,
                                                    )

                                                    // Items are added in list order, so the blog's
                                                    // content keeps the order stored in the response.
                                                    contents.add(contentValue)
                                                }



                                            }
                                        }

                                        // Built after the entry is fully read; the unnamed
                                        // emptyList() fills, by position, the parameter that
                                        // follows linkedCount.
                                        blogMainData = DataMapData(
                                            ID = shareId,
                                            ShareTappedCount = shareTappedCount,
                                            ShortTitle = shortTitle,
                                            ShortTitleLocal = shortTitleLocal,
                                            content = contents,
                                            deepLink = deepLink,
                                            imgUrl = imgUrl,
                                            isEnable = isEnable,
                                            isNew = isNew,
                                            isPro = isPro,
                                            linkedCount = likedCount,
                                            emptyList(),
                                            title = title,
                                            titleLocal = titleLocal,
                                            views = views
                                        )
                                    }
                                }
                            }
                            // Assembled after all the blog's keys are read, so subTitleLocal,
                            // titleLocal and data fall back to the defaults reset above when they
                            // are absent.
                            val blogsItem = BlogsItemData(
                                ID = blogID,
                                Views = blogViews,
                                data = blogMainData,
                                priority = blogPriority,
                                subTitle = blogSubTitle,
                                subTitleLocal = subTitleLocalData,
                                title = blogTitle,
                                titleLocal = titleLocalData,
                                type = blogType,
                            )
                            // The blog goes into a list local to the current top-level entry;
                            // blogData receives it only after that whole entry parses.
                            list.add(blogsItem)
                        }
                    }

                    // This runs once per top-level entry, so each entry appends its blogs to the
                    // list in iteration order. An entry whose value is null adds nothing.
                    firebaseAppDataViewModel.blogData.addAll(list)
                }
                } catch (e: ClassCastException) {
                } catch (e: NullPointerException) {
                }

            }
        } else if (appBlog == Resource.Loading) {
            // While loading, an empty Dialog is shown whose dismiss callback does nothing, so back
            // presses and outside taps do not close it; it goes away once blogResponse leaves
            // Loading and this branch stops composing, and any other state shows nothing.
            Dialog(onDismissRequest = {}){

            }
        }
    }
}

/**
 * Builds a fresh AppToastValue with its own state holders, already set visible; true gives the
 * saved icon, the C_5CB734 color and Added, while false gives the remove icon, red and Removed.
 */
fun AppToast(positive :Boolean) : AppToastValue {

    if (positive) return AppToastValue(
        toastVisibilityState = mutableStateOf(true),
        toastIcon = mutableIntStateOf(R.drawable.ic_all_saved),
        toastColor = mutableStateOf(C_5CB734),
        toastText = mutableStateOf("Added"),
    )

    else return AppToastValue(
        toastVisibilityState = mutableStateOf(true),
        toastIcon = mutableIntStateOf(R.drawable.ic_save_remove),
        toastColor = mutableStateOf(Color.Red),
        toastText = mutableStateOf("Removed"),
    )

}
