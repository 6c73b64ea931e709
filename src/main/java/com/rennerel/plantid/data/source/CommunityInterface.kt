/*
 * Declares the community operations as suspend calls: feed and profile pages, likes, favourites,
 * follows, blocks, reports, comments, notifications, and post and profile image uploads. Every
 * call that takes a CommunityViewModel except createPost returns Unit, so the view model it is
 * given is the only channel in its signature for loaded data or state changes. Of the other calls,
 * the reads and uploads return a list, a String, a nullable profile or a Resource, and the
 * remaining writes return nothing.
 */
package com.rennerel.plantid.data.source

import android.graphics.Bitmap
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.rennerel.plantid.dataclass.community.CommunityFollowing
import com.rennerel.plantid.dataclass.community.CommunityNotification
import com.rennerel.plantid.dataclass.community.CommunityPost
import com.rennerel.plantid.dataclass.community.CommunityReportPost
import com.rennerel.plantid.dataclass.community.CommunitySubCommentPost
import com.rennerel.plantid.dataclass.community.CommunityUserProfile
import com.rennerel.plantid.utils.Resource
import com.rennerel.plantid.viewmodel.CommunityViewModel
import java.util.Date

/**
 * Community feed, profiles, follows, comments and notifications in Firestore (under
 * CommunityData/CommunityData) and their images in Firebase Storage.
 */
interface CommunityInterface {
    /**
     * Takes the same date and limit as getPostForHome plus a postId, but returns nothing, while
     * getPostForHome returns its page as a list.
     */
    suspend fun getPostWithPaginationHome(date: Date, limit: Long, postId: String, communityViewModel: CommunityViewModel)
    suspend fun getPostForHome(date: Date, limit: Long): List<CommunityPost>
    suspend fun getUserProfileFromStorage(postUserId: String): String
    /**
     * Reports the outcome only through the Resource; its Void payload carries no value, so success
     * or failure is all the caller learns.
     */
    suspend fun createUserProfile(communityUserProfile: CommunityUserProfile, userId: String): Resource<Void>
    /**
     * Takes a decoded Bitmap rather than a file and returns a plain String, so, unlike the
     * Resource calls, the type holds no error state.
     */
    suspend fun addUserProfileInStorage(bitmap: Bitmap, userId: String): String
    /**
     * One call serves both directions: isLike picks like or dislike, and postUserId names the
     * post's owner beside the acting userId.
     */
    suspend fun likeDislike(userId: String, postId: String, isLike: Boolean, communityViewModel: CommunityViewModel, postUserId: String)
    /**
     * The caller chooses notificationId here, as it also does for the follow and comment
     * notifications.
     */
    suspend fun sendLikeNotification(postId: String, postUserId: String, userId: String, userName: String, notificationId: String)
    suspend fun favourite(userId: String, postId: String, isFavourite: Boolean)
    suspend fun deletePost(postId: String, communityViewModel: CommunityViewModel)
    /**
     * Takes a Firebase Timestamp for the time of the follow, while the feed page calls take a
     * java.util.Date.
     */
    suspend fun followUser(date: Timestamp, postUserName: String, postUserId: String, userName: String, userId: String, communityViewModel: CommunityViewModel)
    suspend fun sendFollowedNotification(recipientId: String, userId: String, userName: String, userAbout: String, notificationId: String)
    /**
     * Unfollows from a whole CommunityFollowing record rather than from a bare user id.
     */
    suspend fun unFollowUser(communityFollowing: CommunityFollowing, userName: String, userId: String, communityViewModel: CommunityViewModel)
    /**
     * Several reasons can go in one call as a list of CommunityReportPost, and the post is passed
     * both by id and whole.
     */
    suspend fun reportPost(postId: String, userId: String, reportReason: ArrayList<CommunityReportPost>, communityViewModel: CommunityViewModel, communityPost: CommunityPost)
    suspend fun readNotification(communityNotification: CommunityNotification, userId: String)
    suspend fun removeNotification(communityNotification: CommunityNotification, communityViewModel: CommunityViewModel)
    /**
     * Unlike removeNotification, identifies the notification by its id and the user id rather than
     * by the notification object.
     */
    suspend fun deleteNotification(notificationId: String, userId: String, communityViewModel: CommunityViewModel)
    suspend fun blockUser(date: Timestamp, postUserId: String, postUserName: String, userId: String, userName: String)
    suspend fun sharePost(postId: String)
    /**
     * The one call that takes a view model and also returns a Resource; the image arrives as the
     * String postImageUrl, not as a Bitmap.
     */
    suspend fun createPost(postId: String, postText: String, postType: String, postUserId: String, postUserName: String, postImageUrl: String, communityViewModel: CommunityViewModel, from: String): Resource<Void>
    /**
     * The nullable return is the only way this call can report that no profile came back.
     */
    suspend fun getUserProfile(userId: String): CommunityUserProfile?
    suspend fun addImageInStorage(postId: String, bitmap: Bitmap): String
    /**
     * Takes two CommunityViewModel arguments, communityViewModel and model, plus both a creation
     * and an edit Timestamp and a token string.
     */
    suspend fun sendComment(postCommentId: String, userId: String, userName: String, commentText: String, userProfileUrl: String, postId: String, communityViewModel: CommunityViewModel, creationDate: Timestamp, editDate: Timestamp, token: String, model: CommunityViewModel, postUserId: String)
    /**
     * Takes the post's whole list of CommunitySubCommentPost rather than a single comment id;
     * editComment below takes the same list plus the edit time.
     */
    suspend fun deleteComment(postId: String, communitySubCommentPost: ArrayList<CommunitySubCommentPost>)
    suspend fun editComment(postId: String, communitySubCommentPost: ArrayList<CommunitySubCommentPost>, date: Timestamp)
    suspend fun sendCommentNotification(commentId: String, postId: String, postUserId: String, userId: String, userName: String, notificationId: String)
    /**
     * Same first-page and next-page pair as the home feed, for one user's posts, again with two
     * view model arguments.
     */
    suspend fun getUserProfilePost(userId: String, limit: Long, model: CommunityViewModel, communityViewModel: CommunityViewModel)
    suspend fun getUserProfilePostWithPagination(userId: String, limit: Long, postId: String, model: CommunityViewModel, communityViewModel: CommunityViewModel)
    /**
     * Takes all favourite post ids in one list rather than one id per call.
     */
    suspend fun favPost(favPostIdList: List<String>, communityViewModel: CommunityViewModel)
    suspend fun updateUserProfile(userProfile: String, userId: String): Resource<Void>
    /**
     * The profile page pair: the next-page call below adds the postId to the same userId and
     * limit.
     */
    suspend fun getPostForProfile(userId: String, limit: Long, communityViewModel: CommunityViewModel)
    suspend fun getPostWithPaginationProfile(userId: String, limit: Long, postId: String, communityViewModel: CommunityViewModel)
    /**
     * Hands back the raw DocumentSnapshot inside a Resource, leaving the caller to read the post's
     * fields.
     */
    suspend fun getPostForNotification(postId: String): Resource<DocumentSnapshot>
    /**
     * Takes only the view model, so whatever count it works out can reach the caller only through
     * it.
     */
    suspend fun communityDayCount(communityViewModel: CommunityViewModel)
    suspend fun getNotification(communityViewModel: CommunityViewModel, userId: String)
}
