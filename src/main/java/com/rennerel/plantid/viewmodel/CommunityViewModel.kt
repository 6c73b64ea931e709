/*
 * Holds the Compose-observable state of the community feature (home feed, profiles, favourites,
 * notifications, post composing and comments) and exposes actions that each launch a coroutine in
 * viewModelScope and delegate to CommunityInterface. Many actions take the signed-in uid from
 * FirebaseAuth and do nothing when nobody is signed in. Many methods also take a
 * CommunityViewModel argument and hand it to the repository, so results can land in that
 * instance's lists rather than in this one's. The home feed runs getPostForHome, then
 * addHomePosts, then getUserProfileFromStorage. Report and block filtering applies only after
 * getCommunityUserProfile has set communityUserAvailable.
 */
package com.rennerel.plantid.viewmodel

import android.graphics.Bitmap
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.rennerel.plantid.data.source.AuthInterface
import com.rennerel.plantid.data.source.CommunityInterface
import com.rennerel.plantid.dataclass.community.CommunityFollowers
import com.rennerel.plantid.dataclass.community.CommunityFollowing
import com.rennerel.plantid.dataclass.community.CommunityNotification
import com.rennerel.plantid.dataclass.community.CommunityPost
import com.rennerel.plantid.dataclass.community.CommunityReportPost
import com.rennerel.plantid.dataclass.community.CommunitySubCommentPost
import com.rennerel.plantid.dataclass.community.CommunityUserProfile
import com.rennerel.plantid.dataclass.community.CommunityUserProfileUrls
import com.rennerel.plantid.utils.Resource
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Hilt supplies both constructor arguments; communityInterface is internal, so it is reachable
 * from anywhere in the module.
 */
@HiltViewModel
class CommunityViewModel @Inject constructor(internal val communityInterface: CommunityInterface, authInterface: AuthInterface) : ViewModel() {

    /**
     * Cleared by addHomePosts once a page has been handled, and by getPostForHome when the fetch
     * throws.
     */
    var isRefreshing= mutableStateOf(false)
    var postListHome= mutableStateListOf<CommunityPost>()
    /**
     * Feed window in days: home queries ask only for posts newer than now minus this many days.
     * communityDayCount() passes the model to the repository.
     */
    val communityDayCount= mutableLongStateOf(365)
    /**
     * Cursor for getPostWithPaginationHome, holding the id of the last post of the latest home
     * page; empty until a page arrives.
     */
    val lastVisiblePostHome= mutableStateOf("")
    /**
     * Backing flow for profile-creation results, with result as its read-only view; null means no
     * attempt yet.
     */
    var userResult= MutableStateFlow<Resource<Void>?>(null)
    val result: StateFlow<Resource<Void>?> =userResult
    val commonPostList= mutableStateListOf<CommunityPost>()
    /**
     * Plain list, not snapshot state, so changes to it do not trigger recomposition.
     */
    val deletedPostIdList = mutableListOf<String>()
    val followingList= mutableStateListOf<CommunityFollowing>()
    val followersList= mutableStateListOf<CommunityFollowers>()
    /**
     * Cache of profile image URLs keyed by user id, shared by the home and favourite image loaders
     * so a user's URL is normally fetched only once.
     */
    val userProfileList= mutableStateListOf<CommunityUserProfileUrls>()
    /**
     * Set true only by getCommunityUserProfile when a profile document exists; addHomePosts
     * filters reported and blocked content only while this is true.
     */
    val communityUserAvailable= mutableStateOf(false)
    val reportText= mutableStateOf("")
    val reportPostId= mutableStateOf("")
    val userProfile= mutableStateOf(CommunityUserProfile())
    val postListUserProfile= mutableStateListOf<CommunityPost>()
    val lastVisiblePostUserProfile= mutableStateOf("")
    var userProfileResult= MutableStateFlow<Resource<Void>?>(null)
    val resultUserProfile: StateFlow<Resource<Void>?> =userProfileResult
    val postListFavourite= mutableStateListOf<CommunityPost>()
    /**
     * Plain list, so edits are not observed by Compose.
     */
    val favouritePostIdList= mutableListOf<String>()
    val favPostIdAdded= mutableStateOf(false)
    val favPostListAdded= mutableStateOf(false)
    var postListProfile= mutableStateListOf<CommunityPost>()
    val lastVisiblePostProfile= mutableStateOf("")
    val notificationList= mutableStateListOf<CommunityNotification>()
    /**
     * Receives the post document loaded by getPostForNotification, exposed read-only through
     * resultPostNotification.
     */
    var postNotificationResult=MutableStateFlow<Resource<DocumentSnapshot>?>(null)
    val resultPostNotification: StateFlow<Resource<DocumentSnapshot>?> =postNotificationResult
    val postIdForEditText= mutableStateOf("")
    /**
     * Post kind read by createPost; starts as "text".
     */
    val postType= mutableStateOf("text")
    val postText= mutableStateOf("")
    /**
     * Image that addImagePost uploads; while it is null, addImagePost creates no post.
     */
    var singleImageBitmap= mutableStateOf<Bitmap?>(null)
    var singleImageUrl= mutableStateOf("")
    var postResult=MutableStateFlow<Resource<Void>?>(null)
    val resultPost: StateFlow<Resource<Void>?> =postResult
    val commentPost= mutableStateOf(CommunityPost())
    val postCommentText= mutableStateOf("")
    val postCommentId= mutableStateOf("")
    val postCommentFcmToken= mutableStateOf("")
    /**
     * Defaults to the moment this model was constructed.
     */
    val postCommentCreateDate= mutableStateOf(Timestamp(Date()))
    /**
     * Backing flow for the post shown in the comment view, exposed read-only as resultCommentPost.
     */
    var commentPostResult= MutableStateFlow<CommunityPost?>(null)
    val resultCommentPost: StateFlow<CommunityPost?> =commentPostResult
    val createEditPostList= mutableStateListOf<CommunityPost>()
    val createEditToastTag= mutableStateOf("")
    val communityUserProfile= mutableStateOf(CommunityUserProfile())

    fun getPostForHome(communityViewModel: CommunityViewModel){
        viewModelScope.launch {
            try {
                // Long arithmetic, so no overflow: 365 days × 86,400,000 ms per day =
                // 31,536,000,000 ms, which puts the cutoff date a year before now.
                val dateRange=communityViewModel.communityDayCount.longValue * 1000 * 60 * 60 * 24
                val date=Date(Date().time - dateRange)
                // Requests a page of 10. addHomePosts stores posts in this instance but reads and
                // writes the cursor and refresh flag on the passed model.
                addHomePosts(communityInterface.getPostForHome(date,10),communityViewModel)
            }
            catch (e : Exception){
                // On failure only the refresh flag is reset and no posts are added.
                communityViewModel.isRefreshing.value = false

            }


        }
    }

    /**
     * Adds one fetched home page (the first, or a later one from the repository) to this
     * instance's postListHome.
     */
    fun addHomePosts(getPost: List<CommunityPost>,communityViewModel: CommunityViewModel){
        // The cursor is overwritten on every pass, so it ends at the page's last post id, even
        // when that post is filtered out below.
        for (i in 0 until getPost.size){
            communityViewModel.lastVisiblePostHome.value=getPost[i].post_id
            // Age in whole minutes, truncated: a post created 30 s ago gives 30000/1000/60 = 0,
            // and one created 90 s ago gives 1.
            val postTime=(Date().time - getPost[i].post_creation_date.toDate().time)/1000/60
            if (communityUserAvailable.value){
                // A post is dropped if its id is in the user's reported list or its author appears
                // in blocked or blockedBy.
                if (!communityUserProfile.value.reported.contains(getPost[i].post_id) && !communityUserProfile.value.blocked.any { it.block_userid == getPost[i].post_userId } && !communityUserProfile.value.blockedBy.any { it.blockBy_userid == getPost[i].post_userId }){
                    // Posts less than a minute old go to the top, so a freshly created post shows
                    // first; older ones keep the query's order.
                    if (postTime < 1){
                        postListHome.add(0,getPost[i])
                    }else{
                        postListHome.add(getPost[i])
                    }
                }
            }else{
                if (postTime < 1){
                    postListHome.add(0,getPost[i])
                }else{
                    postListHome.add(getPost[i])
                }
            }
        }
        // Only a full page (10 posts) can have a successor. The next page is requested only when
        // filtering left the list empty; for example, if all 10 authors are blocked, the feed asks
        // for the page after the last post id.
        if (getPost.isNotEmpty() && getPost.size >= 10){
            if (postListHome.isEmpty() && lastVisiblePostHome.value.isNotEmpty()){
                getPostWithPaginationHome(lastVisiblePostHome.value,communityViewModel)
            }
        }
        if (communityViewModel.isRefreshing.value){
            communityViewModel.isRefreshing.value = false
        }
        // Starts the avatar lookup for whatever ended up in postListHome.
        getUserProfileFromStorage()
    }

    /**
     * Fills post_userImage_url on every home post, using userProfileList as a cache and fetching
     * from storage on a miss. It then rebuilds the list so Compose notices, because a snapshot
     * list only reports adds, removes and replacements, not field changes inside its elements.
     */
    fun getUserProfileFromStorage(){
        viewModelScope.launch {
            try {
                if (postListHome.isEmpty()){
                    return@launch
                }
                // The bound is taken once at the start; the isEmpty checks stop the loop if the
                // list is cleared while a fetch is suspended.
                for (i in 0 until postListHome.size){
                    if (postListHome.isNotEmpty()){
                        // Cache hit: copy the known URL and move on without a network call.
                        val iFound=userProfileList.indexOfFirst { it.id == postListHome[i].post_userId }
                        if (iFound >= 0){
                            postListHome[i].post_userImage_url=userProfileList[iFound].profileUrl
                            continue
                        }
                    }
                    if (postListHome.isEmpty()){
                        break
                    }
                    val postUserId=postListHome[i].post_userId
                    // Cache miss: fetch this author's URL and remember it for later posts and for
                    // the favourites loader.
                    val url=communityInterface.getUserProfileFromStorage(postUserId)
                    userProfileList.add(CommunityUserProfileUrls(postUserId,url))
                    // Applies the URL to every post by the same author, so later iterations for
                    // that author take the cache path.
                    if (postListHome.any { it.post_userId == postUserId }){
                        for (j in 0 until postListHome.size){
                            if (postListHome[j].post_userId == postUserId){
                                postListHome[j].post_userImage_url=url
                            }
                        }
                    }

                }
                // Clearing and re-adding the same elements makes the snapshot list register a
                // change, which redraws the updated avatars.
                val dummy= postListHome.toList()
                postListHome.clear()
                postListHome.addAll(dummy)
            }catch (e: Exception) {

            }

        }
    }

    /**
     * Uses the same day window as getPostForHome and starts after postId; the repository receives
     * the model so it can append the next page.
     */
    fun getPostWithPaginationHome(postId : String,communityViewModel: CommunityViewModel){
        viewModelScope.launch {
            try {
                val dateRange=communityViewModel.communityDayCount.longValue * 1000 * 60 * 60 * 24
                val date=Date(Date().time - dateRange)
                communityInterface.getPostWithPaginationHome(date,10,postId,communityViewModel)
            }catch (e: Exception) {

            }

        }
    }

    /**
     * Publishes Loading first, then replaces it with the repository's result, so observers see
     * both states in order.
     */
    fun createCommunityUserProfile(communityUserProfile: CommunityUserProfile,userId: String){
        viewModelScope.launch {
            userResult.value = Resource.Loading
            userResult.value=communityInterface.createUserProfile(communityUserProfile,userId)
        }
    }

    /**
     * Uploads the bitmap, writes the returned URL into communityUserProfile, then creates the
     * profile document from that object so it carries the image URL.
     */
    fun addUserProfileInStorage(bitmap: Bitmap,userId: String){
        viewModelScope.launch {
            val result= (communityInterface.addUserProfileInStorage(bitmap, userId))
            communityUserProfile.value.user_profile_image_url=result
            createCommunityUserProfile(communityUserProfile.value,userId)
        }
    }

    /**
     * Passes the model through so the repository can update the like state of posts it holds.
     */
    fun likeDislike(userId : String, postId: String, isLike: Boolean,communityViewModel: CommunityViewModel,postUserId: String){
        viewModelScope.launch {
            try {
                communityInterface.likeDislike(userId,postId,isLike,communityViewModel,postUserId)
            }catch (e: Exception) {

            }

        }
    }

    /**
     * Uses the current uid; with no signed-in user no call is made.
     */
    fun favourite(postId: String, isFavourite: Boolean){
        viewModelScope.launch {
            try {
                val userId=FirebaseAuth.getInstance().currentUser?.uid
                userId?.let { communityInterface.favourite(it,postId, isFavourite) }
            }catch (e: Exception) {

            }

        }
    }

    /**
     * The liker's display name comes from the passed model's communityUserProfile, and each call
     * gets a fresh notification id.
     */
    fun sendLikeNotification(postId: String,postUserId: String,communityViewModel: CommunityViewModel){
        viewModelScope.launch {
            try {
                val userId= FirebaseAuth.getInstance().currentUser?.uid
                val likeUserName=communityViewModel.communityUserProfile.value.user_name
                val notificationId=createNotificationId()
                userId?.let {
                    communityInterface.sendLikeNotification(postId, postUserId, it, likeUserName, notificationId)
                }
            }catch (e: Exception) {

            }

        }
    }

    /**
     * Builds "ntf" + a 14-digit ddMMyyyyHHmmss stamp + a number from 1 to 1000 (nextInt(1000)
     * gives 0–999, then +1). Two ids made in the same second match only when the random parts
     * match.
     */
    private fun createNotificationId(): String {
        val date = java.util.Date()
        val str = java.text.SimpleDateFormat("ddMMyyyyHHmmss", java.util.Locale.US).format(date)
        return "ntf"+str+(java.util.Random().nextInt(1000)+1)
    }

    /**
     * The repository gets the model so it can remove the post from its lists.
     */
    fun deletePost(postId: String,communityViewModel: CommunityViewModel){
        viewModelScope.launch {
            try {
                communityInterface.deletePost(postId,communityViewModel)
            }catch (e: Exception) {

            }

        }
    }

    /**
     * The signed-in uid is inserted as the follower's id between userName and the model.
     */
    fun followUser(date: Timestamp,postUserName: String, postUserId: String, userName: String,communityViewModel: CommunityViewModel){
        viewModelScope.launch {
            try {
                val userId=FirebaseAuth.getInstance().currentUser?.uid
                userId?.let {
                    communityInterface.followUser(date,postUserName ,postUserId,userName,it,communityViewModel)
                }

            }catch (e: Exception) {

            }

        }
    }

    /**
     * Sends the follower's name and profile image URL, both read from the passed model.
     */
    fun sendFollowedNotification(recipientId: String,communityViewModel: CommunityViewModel){
        viewModelScope.launch {
            try {
                val authorId=FirebaseAuth.getInstance().currentUser?.uid
                val followedUserName=communityViewModel.communityUserProfile.value.user_name
                val followedUserImage=communityViewModel.communityUserProfile.value.user_profile_image_url
                val notificationId=createNotificationId()
                authorId?.let {
                    communityInterface.sendFollowedNotification(recipientId,authorId,followedUserName
                        ,followedUserImage,notificationId)
                }
            }catch (e: Exception) {

            }

        }
    }

    /**
     * The signed-in uid is added as the acting user; nothing happens without one.
     */
    fun unFollowUser(communityFollowing: CommunityFollowing, userName: String,communityViewModel: CommunityViewModel){
        viewModelScope.launch {
            try {
                val userId=FirebaseAuth.getInstance().currentUser?.uid
                userId?.let {
                    communityInterface.unFollowUser(communityFollowing, userName, it,communityViewModel)
                }
            }catch (e: Exception) {

            }

        }
    }

    /**
     * Sends every selected reason together, along with the post object and the model.
     */
    fun reportPost(postId: String, reportReason: ArrayList<CommunityReportPost>,communityViewModel: CommunityViewModel,communityPost: CommunityPost){
        viewModelScope.launch {
            try {
                val userId= FirebaseAuth.getInstance().currentUser?.uid
                userId?.let {
                    communityInterface.reportPost(postId, it, reportReason,communityViewModel,communityPost)
                }
            }catch (e: Exception) {

            }

        }
    }

    /**
     * Note the argument order: the signed-in uid is placed before userName, after postUserName.
     */
    fun blockUser(date: Timestamp,postUserId: String,postUserName: String,userName: String){
        viewModelScope.launch {
            try {
                val userId=FirebaseAuth.getInstance().currentUser?.uid
                userId?.let {
                    communityInterface.blockUser(date,postUserId,postUserName,it,userName)
                }
            }catch (e: Exception) {

            }

        }
    }

    /**
     * Takes the size once, then sends one readNotification call per unread entry in list order.
     * Each access goes through a fresh copy of the list.
     */
    fun markAllReadNotification(communityViewModel: CommunityViewModel){
        viewModelScope.launch {
            try {
                val userId=FirebaseAuth.getInstance().currentUser?.uid
                val size=communityViewModel.notificationList.toList().size
                for (i in 0 until size){
                    if (!communityViewModel.notificationList.toList()[i].is_read){
                        userId?.let {
                            communityInterface.readNotification(communityViewModel.notificationList.toList()[i], it)
                        }
                    }
                }
            }catch (e: Exception) {

            }

        }
    }

    /**
     * Pass-through; failures are swallowed.
     */
    fun sharePost(postId: String){
        viewModelScope.launch {
            try {
                communityInterface.sharePost(postId)
            }catch (e: Exception) {

            }

        }
    }
    /**
     * Text and type come from the passed model, but the author name comes from this instance.
     * postResult is set to null when nobody is signed in.
     */
    fun createPost(postId: String,imageUrl : String, communityViewModel: CommunityViewModel,from: String){
        viewModelScope.launch {
            try {
                val userId=FirebaseAuth.getInstance().currentUser?.uid
                val text=communityViewModel.postText.value
                val type=communityViewModel.postType.value
                val name=communityUserProfile.value.user_name
                postResult.value=userId?.let { communityInterface.createPost(postId,text,type, it,name,imageUrl, communityViewModel, from) }
            }catch (e: Exception) {

            }

        }
    }

    /**
     * Delegates to loadProfilesFromStorage with the tag and the passed model.
     */
    fun getProfileFromStorage(cmSearchScreen: CommunityViewModel,tag: String){
        viewModelScope.launch {
            loadProfilesFromStorage(tag,cmSearchScreen)
        }
    }

    /**
     * Loads the signed-in user's profile document and storage image. The image URL replaces the
     * stored one only when it is non-empty, and communityUserAvailable flips to true only when a
     * document exists.
     */
    fun getCommunityUserProfile(communityViewModel: CommunityViewModel){
        viewModelScope.launch {
            try {
                val userId=FirebaseAuth.getInstance().currentUser?.uid ?: return@launch
                val userProfile=communityInterface.getUserProfile(userId)
                val url=communityInterface.getUserProfileFromStorage(userId)
                if (userProfile != null){
                    communityUserAvailable.value = true
                    communityUserProfile.value=userProfile
                    if (url.isNotEmpty()){
                        communityUserProfile.value.user_profile_image_url=url
                    }
                }
            }catch (e: Exception) {

            }

        }
    }

    /**
     * Uploads singleImageBitmap under postId and creates the post only when a URL comes back; the
     * created post then uses that URL.
     */
    fun addImagePost(postId: String, communityViewModel: CommunityViewModel,from: String){
        viewModelScope.launch {
            try {
                val url= singleImageBitmap.value?.let { communityInterface.addImageInStorage(postId, it) }
                if (url != null){
                    createPost(postId, url, communityViewModel,from)
                }
            }catch (e: Exception) {

            }

        }
    }

    /**
     * Passes everything through unchanged; the repository receives both models, one for post data
     * and one for comment state.
     */
    fun sendComment(postCommentId: String,userId: String,userName: String, commentText: String,userProfileUrl: String,postId: String,communityViewModel: CommunityViewModel,creationDate: Timestamp,editDate: Timestamp,token: String,CMComment: CommunityViewModel, postUserId: String){
        viewModelScope.launch {
            try {
                communityInterface.sendComment(postCommentId,userId,userName,commentText,userProfileUrl,postId,communityViewModel,creationDate,editDate,token,CMComment,postUserId)
            }catch (e: Exception) {

            }

        }
    }

    /**
     * Sends the whole sub-comment list, not a single comment.
     */
    fun deleteComment(postId: String, communitySubCommentPost: ArrayList<CommunitySubCommentPost>){
        viewModelScope.launch {
            try {
                communityInterface.deleteComment(postId, communitySubCommentPost)
            }catch (e: Exception) {

            }

        }
    }

    /**
     * Sends the whole sub-comment list with the edit timestamp.
     */
    fun editComment(postId: String, communitySubCommentPost: ArrayList<CommunitySubCommentPost>, date: Timestamp){
        viewModelScope.launch {
            try {
                communityInterface.editComment(postId, communitySubCommentPost, date)
            }catch (e: Exception) {

            }

        }
    }

    /**
     * The commenter's name comes from the passed model, and a new notification id is made for each
     * call.
     */
    fun sendCommentNotification(commentId: String, postId: String,postUserId: String,communityViewModel: CommunityViewModel){
        viewModelScope.launch {
            try {
                val userId= FirebaseAuth.getInstance().currentUser?.uid
                val commentUserName=communityViewModel.communityUserProfile.value.user_name
                val notificationId=createNotificationId()
                userId?.let {
                    communityInterface.sendCommentNotification(commentId,
                        postId,postUserId,it,commentUserName,
                        notificationId)
                }
            }catch (e: Exception) {

            }

        }
    }

    /**
     * Stores the viewed profile on this instance. Posts are loaded only when CMUserProfile has
     * none yet, so revisiting the same model keeps its loaded pages.
     */
    fun getUserProfile(userId: String,CMUserProfile: CommunityViewModel,communityViewModel: CommunityViewModel){
        viewModelScope.launch{
            try {
                val userProfile=communityInterface.getUserProfile(userId)
                if (userProfile != null){
                    this@CommunityViewModel.userProfile.value=userProfile
                    if (CMUserProfile.postListUserProfile.isEmpty()){
                        getUserProfilePost(userId, CMUserProfile, communityViewModel)
                    }
                }
            }catch (e: Exception) {

            }

        }
    }

    /**
     * Loads the first page of 10 posts for userId into the given models.
     */
    private fun getUserProfilePost(userId: String,CMUserProfile: CommunityViewModel,communityViewModel: CommunityViewModel){
        viewModelScope.launch {
            try {
                communityInterface.getUserProfilePost(userId,10,CMUserProfile, communityViewModel)
            }catch (e: Exception) {

            }

        }
    }

    /**
     * Loads the next 10 posts of userId after postId.
     */
    fun getUserProfilePostWithPagination(userId: String,postId: String,CMUserProfile: CommunityViewModel,communityViewModel: CommunityViewModel){
        viewModelScope.launch {
            try {
                communityInterface.getUserProfilePostWithPagination(userId,10,postId,CMUserProfile, communityViewModel)
            }catch (e: Exception) {

            }

        }
    }

    /**
     * Hands the id list and the model to the repository to load the favourite posts.
     */
    fun getFavouritePost(favPostIdList: List<String>,communityViewModel: CommunityViewModel){
        viewModelScope.launch {
            communityInterface.favPost(favPostIdList, communityViewModel)
        }
    }

    /**
     * Same cache-then-fetch avatar fill as getUserProfileFromStorage, applied to
     * postListFavourite, and ending with the same clear-and-re-add so Compose redraws.
     */
    fun getUserProfileFromStorageForFavourite(){
        viewModelScope.launch {
            try {
                if (postListFavourite.isEmpty()){
                    return@launch
                }
                for (i in 0 until postListFavourite.size){
                    if (postListFavourite.isNotEmpty()){
                        val iFound=userProfileList.indexOfFirst { it.id == postListFavourite[i].post_userId }
                        if (iFound >= 0){
                            postListFavourite[i].post_userImage_url=userProfileList[iFound].profileUrl
                            continue
                        }
                    }
                    if (postListFavourite.isEmpty()){
                        break
                    }
                    val postUserId=postListFavourite[i].post_userId
                    val url=communityInterface.getUserProfileFromStorage(postUserId)
                    userProfileList.add(CommunityUserProfileUrls(postUserId,url))
                    if (postListFavourite.any { it.post_userId == postUserId }){
                        for (j in 0 until postListFavourite.size){
                            if (postListFavourite[j].post_userId == postUserId){
                                postListFavourite[j].post_userImage_url=url
                            }
                        }
                    }

                }
                val dummy= postListFavourite.toList()
                postListFavourite.clear()
                postListFavourite.addAll(dummy)
            }catch (e: Exception) {

            }

        }
    }

    /**
     * Uploads a new avatar. If the upload returns an empty URL, it falls back to the existing
     * storage URL, and it stops when both are empty.
     */
    fun updateUserProfile(bitmap: Bitmap){
        viewModelScope.launch {
            try {
                val userId= FirebaseAuth.getInstance().currentUser?.uid ?: return@launch
                var profileUrl=communityInterface.addUserProfileInStorage(bitmap, userId)
                if (profileUrl.isEmpty()){
                    profileUrl=communityInterface.getUserProfileFromStorage(userId)
                }
                if (profileUrl.isNotEmpty()){
                    val result=communityInterface.updateUserProfile(profileUrl,userId)
                    // Stamps the new URL on each of the user's profile posts, then mirrors each
                    // one into commonPostList by post_id: it replaces the entry if found and
                    // appends it otherwise.
                    for (i in 0 until postListProfile.size){
                        postListProfile[i].post_userImage_url=profileUrl
                        val findPost=commonPostList.indexOfFirst { it.post_id == postListProfile[i].post_id }
                        if (findPost >= 0){
                            commonPostList[findPost]=postListProfile[i]
                        }else{
                            commonPostList.add(postListProfile[i])
                        }
                    }
                    // Only home posts authored by the signed-in uid get the new URL.
                    for (i in 0 until postListHome.size){
                        if (postListHome[i].post_userId == userId){
                            postListHome[i].post_userImage_url=profileUrl
                        }
                    }
                    communityUserProfile.value.user_profile_image_url=profileUrl
                    // The result is published last, after all local lists reflect the new URL.
                    userProfileResult.value = result
                }
            }catch (e: Exception) {

            }

        }
    }

    /**
     * First page of 10 of the signed-in user's own posts, written through the passed model.
     */
    fun getPostForProfile(communityViewModel: CommunityViewModel){
        viewModelScope.launch {
            try {
                val userId= FirebaseAuth.getInstance().currentUser?.uid
                userId?.let {
                    communityInterface.getPostForProfile(it,10,communityViewModel)
                }
            }catch (e: Exception) {

            }

        }
    }

    /**
     * Next 10 own posts after postId.
     */
    fun getPostWithPaginationProfile(postId: String,communityViewModel: CommunityViewModel){
        viewModelScope.launch {
            try {
                val userId=FirebaseAuth.getInstance().currentUser?.uid
                userId?.let {
                    communityInterface.getPostWithPaginationProfile(userId,10,postId,communityViewModel)
                }
            }catch (e: Exception) {

            }

        }
    }

    /**
     * Marks a single notification read for the signed-in user.
     */
    fun readNotification(communityViewModel: CommunityViewModel,communityNotification: CommunityNotification){
        viewModelScope.launch {
            try {
                val userId=FirebaseAuth.getInstance().currentUser?.uid
                userId?.let {
                    communityInterface.readNotification(communityNotification, it)
                }
            }catch (e: Exception) {

            }

        }
    }

    /**
     * The repository gets the model so it can update its notification list.
     */
    fun removeNotification(communityNotification: CommunityNotification,communityViewModel: CommunityViewModel){
        viewModelScope.launch {
            try {
                communityInterface.removeNotification(communityNotification,communityViewModel)
            }catch (e: Exception) {

            }

        }
    }

    /**
     * Uses the userId passed in rather than the FirebaseAuth uid.
     */
    fun deleteNotification(notificationId: String,communityViewModel: CommunityViewModel,userId: String){
        viewModelScope.launch {
            try {
                communityInterface.deleteNotification(notificationId,userId,communityViewModel)
            }catch (e: Exception) {

            }

        }
    }

    /**
     * Stores the repository's result directly, with no Loading step; on an exception the previous
     * value remains.
     */
    fun getPostForNotification(postId: String){
        viewModelScope.launch {
            try {
                postNotificationResult.value=communityInterface.getPostForNotification(postId)
            }catch (e: Exception) {

            }

        }
    }

    /**
     * Shares its name with the communityDayCount property, which Kotlin allows; the repository
     * gets the model so the day window can be set there.
     */
    fun communityDayCount(communityViewModel: CommunityViewModel){
        viewModelScope.launch {
            try {
                communityInterface.communityDayCount(communityViewModel)
            }catch (e: Exception) {

            }

        }
    }

    /**
     * Loads notifications for the signed-in user into the passed model.
     */
    fun getNotification(communityViewModel: CommunityViewModel){
        viewModelScope.launch {
            try {
                val userId=FirebaseAuth.getInstance().currentUser?.uid
                userId?.let {
                    communityInterface.getNotification(communityViewModel,it)
                }
            }catch (e: Exception) {

            }

        }
    }
}
