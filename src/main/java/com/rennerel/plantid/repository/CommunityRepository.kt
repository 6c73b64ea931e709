/*
 * Stores and reads community data in Cloud Firestore and Firebase Storage. This covers posts,
 * profiles, likes, favourites, follows, blocks, reports, comments and notifications, all under the
 * CommunityData/CommunityData document, with images under images/profile and images/post. Some
 * methods await and return a value, a Resource or a fallback. Others start writes without waiting,
 * or attach snapshot listeners that keep editing lists and state on the CommunityViewModel passed
 * in. Paging first reads the last visible post by id and uses that snapshot as the startAfter
 * cursor. Each public method catches exceptions thrown while it runs; most discard them, and the
 * rest turn them into Resource.Failure or a fallback value.
 */
package com.rennerel.plantid.repository

import android.graphics.Bitmap
import android.util.Log
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.storage.FirebaseStorage
import com.rennerel.plantid.data.source.CommunityInterface
import com.rennerel.plantid.dataclass.community.CommunityFollowing
import com.rennerel.plantid.dataclass.community.CommunityNotification
import com.rennerel.plantid.dataclass.community.CommunityPost
import com.rennerel.plantid.dataclass.community.CommunityReportPost
import com.rennerel.plantid.dataclass.community.CommunitySubCommentPost
import com.rennerel.plantid.dataclass.community.CommunityUserProfile
import com.rennerel.plantid.utils.Resource
import com.rennerel.plantid.viewmodel.CommunityViewModel
import java.io.ByteArrayOutputStream
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.tasks.await

/**
 * Gets its Firestore and Storage clients through constructor injection. The lists and values it
 * changes live on the CommunityViewModel that each such method receives; the repository itself
 * holds only the two clients and the four listener registrations below.
 */
class CommunityRepository @Inject constructor(
    private val firebaseFireStore: FirebaseFirestore,
    private val firebaseStorage: FirebaseStorage
) : CommunityInterface {
    /**
     * Registration of the live query started by getUserProfilePost. That method removes it before
     * attaching a new one, so the earlier listener stops editing the list first.
     */
    private var userProfilePostListener: ListenerRegistration? = null
    /**
     * Registration of favPost's live query, replaced the same way on every call to favPost.
     */
    private var favPostListener: ListenerRegistration? = null
    /**
     * Registration of getPostForProfile's live query, removed and replaced at the start of each
     * call to that method.
     */
    private var profilePostListener: ListenerRegistration? = null
    /**
     * Registration of getNotification's live query, removed and replaced at the start of each call
     * to that method.
     */
    private var notificationListener: ListenerRegistration? = null

    //..........Get Post For Home Screen By Pagination Repository.....................
    suspend override fun getPostWithPaginationHome(
        date: Date,
        limit: Long,
        postId: String,
        communityViewModel: CommunityViewModel
    ) {
        // Loads a further home page after the post with id postId. The method returns once the
        // first read has started; the page arrives later through homePaginationListener. Nothing
        // is delivered when the cursor post does not exist, when its read fails or when the page
        // query fails. The outer try covers only exceptions thrown while building and starting the
        // read, not failures reported by the task.
        try {
            // The cursor needs the full DocumentSnapshot, not just the id, because startAfter
            // compares the snapshot's value for each orderBy field. That is why the post is
            // fetched before the page query runs.
            firebaseFireStore
                .collection("CommunityData")
                .document("CommunityData")
                .collection("Post")
                .document(postId)
                .get()
                .addOnSuccessListener { documentSnapshot ->
                    if (documentSnapshot.exists()) {
                        // This try sits inside the success callback, where the outer try no longer
                        // applies. It catches exceptions thrown while building the query, such as
                        // one from a non-positive limit.
                        try {
                            // Firestore requires the field of an inequality filter to be the first
                            // orderBy, so lastInterActionDate leads and the other two orderings
                            // only break ties. Example: with limit 10 and cursor post X, the
                            // result is up to 10 posts with lastInterActionDate after date that
                            // sort after X in this order.
                            firebaseFireStore
                                .collection("CommunityData")
                                .document("CommunityData")
                                .collection("Post")
                                .whereGreaterThan("lastInterActionDate", date)
                                .orderBy("lastInterActionDate", Query.Direction.DESCENDING)
                                .orderBy("post_creation_date", Query.Direction.DESCENDING)
                                .orderBy("enagagementScore", Query.Direction.DESCENDING)
                                .startAfter(documentSnapshot)
                                .limit(limit)
                                .get().addOnSuccessListener(homePaginationListener(communityViewModel))
                        } catch (e: Exception) {

                        }
                    }
                }
        } catch (e: Exception) {

        }
    }

    // A further home page goes through the same filters and cursor rules as the first one.
    private fun homePaginationListener(communityViewModel: CommunityViewModel) = OnSuccessListener<QuerySnapshot> {
        // Converts every document of the page into a CommunityPost and hands the list to
        // addHomePosts, with the same ViewModel as its second argument. An empty page is passed on
        // as an empty list.
        communityViewModel.addHomePosts(it.toObjects(CommunityPost::class.java), communityViewModel)
    }

    //...........Get Post For Home Screen Repository.......................
    suspend override fun getPostForHome(date: Date, limit: Long): List<CommunityPost> {
        // First page of the home feed: posts whose lastInterActionDate is later than date, most
        // recently active first, at most limit of them. The read is awaited. Any exception, such
        // as a failed read, yields an empty list, which is the same result as no matching posts.
        return try {
            // Likes, comments, shares and edits all move lastInterActionDate to the current time,
            // so a recent interaction brings an older post back above the date threshold. Example:
            // with a threshold one week back and limit 20, the 20 most recently touched posts from
            // that week come back.
            firebaseFireStore
                .collection("CommunityData")
                .document("CommunityData")
                .collection("Post")
                .whereGreaterThan("lastInterActionDate", date)
                .orderBy("lastInterActionDate", Query.Direction.DESCENDING)
                .orderBy("post_creation_date", Query.Direction.DESCENDING)
                .orderBy("enagagementScore", Query.Direction.DESCENDING).limit(limit).get().await()
                .toObjects(CommunityPost::class.java)
        } catch (e: Exception) {
            listOf()
        }
    }

    //......................Get User Profile Image From Firebase Storage......................
    suspend override fun getUserProfileFromStorage(postUserId: String): String {
        // Reads the download URL of the profile picture that addUserProfileInStorage uploads to
        // this same path. When no object exists there or the request fails, the awaited task
        // throws and the method returns an empty string.
        return try {
            firebaseStorage.reference.child("images/profile/profile_$postUserId").downloadUrl.await()
                .toString()
        } catch (e: Exception) {
            ""
        }
    }

    //........................Create User Profile In firebase Repository........................
    override suspend fun createUserProfile(
        communityUserProfile: CommunityUserProfile,
        userId: String
    ): Resource<Void> {
        // Writes a profile document at CommunityUserInfo/userId. set without merge options
        // replaces the whole document, so if the document already existed, any fields missing from
        // this map, such as favs, following or blocked, are gone afterwards.
        return try {
            val myData: MutableMap<String, Any> = HashMap()

            // The creation time comes from the device clock, not from the server.
            val date = java.util.Date()
            val timestamp = com.google.firebase.Timestamp(date)

            myData["user_name"] = communityUserProfile.user_name
            myData["user_creation_datetime"] = timestamp
            myData["user_about"] = communityUserProfile.user_about
            myData["user_profile_image_url"] = communityUserProfile.user_profile_image_url
            myData["user_langugae"] = ""

            // await on set yields the write's Void result, so Success carries no data; it only
            // tells the caller the write finished.
            Resource.Success(
                firebaseFireStore
                    .collection("CommunityData")
                    .document("CommunityData")
                    .collection("CommunityUserInfo")
                    .document(userId)
                    .set(myData).await()
            )
        } catch (e: Exception) {
            Resource.Failure(e)
        }
    }

    //.........................Add User Image In Storage Repository......................
    override suspend fun addUserProfileInStorage(bitmap: Bitmap, userId: String): String {
        // Shrinks the bitmap so that neither side exceeds 500 pixels while keeping the aspect
        // ratio, encodes it as JPEG at quality 70, and uploads it to the path that
        // getUserProfileFromStorage reads. The upload and the URL lookup are awaited one after the
        // other. Any exception gives an empty string instead of a URL.
        return try {
            var oriHeight = bitmap.height
            var oriWidth = bitmap.width

            //----code to reduce the image size------------->>>>>>>>>>>>.
            if (oriHeight > 500) {
                val width = oriWidth * 500 / oriHeight
                oriHeight = 500
                oriWidth = width
            }

            // This step uses the height as already reduced above, so the two steps together keep
            // both sides at 500 or below.
            if (oriWidth > 500) {
                val height = oriHeight * 500 / oriWidth
                oriWidth = 500
                oriHeight = height
            }

            // filter set to true asks for bilinear filtering while scaling. createScaledBitmap
            // needs both sides above zero; if truncation brings a very thin image down to 0 on one
            // side, this call throws and the method returns an empty string.
            val scaleBitmap = Bitmap.createScaledBitmap(bitmap, oriWidth, oriHeight, true)

            // also returns the stream itself, after compress has written the JPEG bytes into it.
            val thumbnailByteArray = ByteArrayOutputStream().also {
                scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 70, it)
            }
            // putBytes replaces any earlier picture at this path. The download URL is requested
            // from the uploaded snapshot's reference only after the upload task has completed.
            firebaseStorage.reference.child("images/profile/profile_$userId")
                .putBytes(thumbnailByteArray.toByteArray()).await().storage.downloadUrl.await()
                .toString()
        } catch (e: Exception) {
            ""
        }
    }

    //....................Like Dislike Likes Post by User and Dislike Liked Post By User Repository.........
    override suspend fun likeDislike(
        userId: String,
        postId: String,
        isLike: Boolean,
        communityViewModel: CommunityViewModel,
        postUserId: String
    ) {
        // isLike is the state before the tap. When true, userId is removed from like_counter and
        // enagagementScore drops by 2; when false, userId is added and the score rises by 2.
        // Either way lastInterActionDate becomes now. All three fields change in one update call,
        // so they are applied together. The update is awaited, and a failure is swallowed.
        try {
            if (isLike) {
                firebaseFireStore
                    .collection("CommunityData")
                    .document("CommunityData")
                    .collection("Post")
                    .document(postId)
                    .update(
                        "like_counter",
                        FieldValue.arrayRemove(userId),
                        "enagagementScore",
                        FieldValue.increment(-2),
                        "lastInterActionDate", com.google.firebase.Timestamp(Date())
                    ).await()
            } else {
                // Users who like their own post send no notification. The notification is
                // requested through the ViewModel before the write and does not depend on whether
                // the write succeeds.
                if (postUserId != userId) {
                    communityViewModel.sendLikeNotification(postId, postUserId, communityViewModel)
                }
                firebaseFireStore
                    .collection("CommunityData")
                    .document("CommunityData")
                    .collection("Post")
                    .document(postId)
                    .update(
                        "like_counter",
                        FieldValue.arrayUnion(userId),
                        "enagagementScore",
                        FieldValue.increment(2),
                        "lastInterActionDate", com.google.firebase.Timestamp(Date())
                    ).await()
            }
        } catch (e: Exception) {

        }
    }

    //.........................Post Like Notification Repository.................
    suspend override fun sendLikeNotification(
        postId: String,
        postUserId: String,
        userId: String,
        userName: String,
        notificationId: String
    ) {
        // Stores a like notification in the post owner's Notification subcollection, with
        // notificationId as the document id, so a repeat with the same id overwrites the earlier
        // entry. set is not awaited: the method returns while the write is pending, and a failed
        // write goes unreported. getNotification's listener on the recipient's side picks the
        // document up as an ADDED change.
        try {
            val map = java.util.HashMap<String, Any>()
            map["is_read"] = false
            map["notification_creation_datetime"] = com.google.firebase.Timestamp(Date())
            map["notification_id"] = notificationId
            map["notification_text"] = "Liked your post."
            map["notification_type"] = "Liked"
            map["post_id"] = postId
            map["recipient_id"] = postUserId
            map["sender_id"] = userId
            map["sender_name"] = userName
            val token = ""
            // sender_imageURL is stored empty. When the notification later arrives as a MODIFIED
            // change, getNotification fills the image from userProfileList if the sender is listed
            // there.
            map["sender_imageURL"] = token
            firebaseFireStore
                .collection("CommunityData")
                .document("CommunityData")
                .collection("CommunityUserInfo")
                .document(postUserId)
                .collection("Notification")
                .document(notificationId)
                .set(map)
        } catch (e: Exception) {

        }
    }

    //.................Add Favourite/Unfavourite Post Repository............................................
    override suspend fun favourite(userId: String, postId: String, isFavourite: Boolean) {
        // isFavourite is the current state: true removes postId from the user's favs array, false
        // adds it. arrayUnion adds the id only if it is absent, and arrayRemove deletes every
        // copy, so repeating a call leaves the array as it was. update fails when the profile
        // document does not exist, and that error is swallowed like the others.
        try {
            if (isFavourite) {
                firebaseFireStore
                    .collection("CommunityData")
                    .document("CommunityData")
                    .collection("CommunityUserInfo")
                    .document(userId)
                    .update("favs", FieldValue.arrayRemove(postId)).await()
            } else {
                firebaseFireStore
                    .collection("CommunityData")
                    .document("CommunityData")
                    .collection("CommunityUserInfo")
                    .document(userId)
                    .update("favs", FieldValue.arrayUnion(postId)).await()
            }
        } catch (e: Exception) {

        }
    }

    //................Delete Post Repository.............................
    override suspend fun deletePost(postId: String, communityViewModel: CommunityViewModel) {
        // Deletes the post image and then the post document, without awaiting either. The result
        // of the image delete is ignored, so a post that has no stored image still gets its
        // document delete. After a successful document delete, the id is added to
        // deletedPostIdList unless it is already there.
        try {
            firebaseStorage.reference.child("images/post/$postId").delete()
            firebaseFireStore
                .collection("CommunityData")
                .document("CommunityData")
                .collection("Post")
                .document(postId)
                .delete().addOnCompleteListener { task ->
                    if (task.isSuccessful && !communityViewModel.deletedPostIdList.contains(postId)) {
                        communityViewModel.deletedPostIdList.add(postId)
                    }
                }.addOnFailureListener {
                }
        } catch (e: Exception) {

        }
    }

    //..................Follow User Repository.................................
    override suspend fun followUser(
        date: com.google.firebase.Timestamp,
        postUserName: String,
        postUserId: String,
        userName: String,
        userId: String,
        communityViewModel: CommunityViewModel
    ) {
        // Records the follow on both sides: a map in the current user's following array and a
        // matching map in the followed user's followers array. The followers write starts from the
        // first write's completion listener, which also runs on failure, so it happens whether or
        // not the following write succeeded. Nothing is awaited.
        try {
            // These keys must stay the same as in unFollowUser's map, because removal there
            // compares whole maps. The image url is stored as an empty string on both sides for
            // the same reason.
            val following = hashMapOf<String, Any>()
            following["following_datetime"] = date
            following["following_userImage_url"] = ""
            following["following_userName"] = postUserName
            following["following_userid"] = postUserId

            val followers = hashMapOf<String, Any>()
            // The followers entry reuses the exact timestamp of the following entry. unFollowUser
            // rebuilds both maps from one CommunityFollowing date, and arrayRemove only matches an
            // element equal in every key, so the two timestamps must stay equal.
            followers["followers_datetime"] = following["following_datetime"] as Any
            followers["followers_userImage_url"] = ""
            followers["followers_userName"] = userName
            followers["followers_userid"] = userId

            // The follow notification is requested first, and it does not depend on whether the
            // writes below succeed.
            communityViewModel.sendFollowedNotification(postUserId, communityViewModel)
            firebaseFireStore
                .collection("CommunityData")
                .document("CommunityData")
                .collection("CommunityUserInfo")
                .document(userId)
                .update("following", FieldValue.arrayUnion(following)).addOnCompleteListener { followingTask ->
                    try {
                        firebaseFireStore
                            .collection("CommunityData")
                            .document("CommunityData")
                            .collection("CommunityUserInfo")
                            .document(postUserId)
                            .update("followers", FieldValue.arrayUnion(followers))
                            .addOnCompleteListener {
                                // The cached profile changes once the second write completes,
                                // if the following write succeeded. The check by user id keeps one
                                // local entry per followed user.
                                if (followingTask.isSuccessful && !communityViewModel.communityUserProfile.value.following.any { it.following_userid == "${following["following_userid"]}" }) {
                                    // The local entry is built from the values just written: the
                                    // same timestamp, an empty image url, and the name and id read
                                    // back from the map as strings.
                                    communityViewModel.communityUserProfile.value.following.add(
                                        CommunityFollowing(
                                            date,
                                            "",
                                            "${following["following_userName"]}",
                                            "${following["following_userid"]}"
                                        )
                                    )
                                }
                            }.addOnFailureListener {
                            }
                    } catch (e: Exception) {

                    }
                }.addOnFailureListener {
                }
        } catch (e: Exception) {

        }
    }

    //.................Follow User Notification Repository..........................
    suspend override fun sendFollowedNotification(
        recipientId: String,
        userId: String,
        userName: String,
        userAbout: String,
        notificationId: String
    ) {
        // Writes a follow notification into the recipient's Notification subcollection, with
        // notificationId as its document id. Group, comment and post fields are filled with empty
        // strings and memberCount with 0, so the document carries those keys even though they do
        // not apply to a follow. The write is not awaited, and a failure is not reported.
        try {
            val map = HashMap<String, Any>()
            map["notification_id"] = notificationId
            map["sender_id"] = userId
            map["recipient_id"] = recipientId
            // The text is the sender's name followed by a fixed phrase.
            map["notification_text"] = userName + " started following you."
            map["notification_type"] = "follower"
            map["notification_creation_datetime"] =
                com.google.firebase.Timestamp(Date())
            map["sender_imageURL"] = ""
            map["sender_name"] = userName
            map["sender_dob"] = ""
            map["sender_about"] = userAbout
            map["comment_id"] = ""
            map["post_id"] = ""
            map["group_id"] = ""
            map["group_name"] = ""
            map["memberCount"] = 0
            map["is_read"] = false
            // No document is written when a user would notify themselves.
            if (userId != recipientId) {
                firebaseFireStore
                    .collection("CommunityData")
                    .document("CommunityData")
                    .collection("CommunityUserInfo")
                    .document(recipientId)
                    .collection("Notification")
                    .document(notificationId)
                    .set(map)
            }
        } catch (e: Exception) {

        }
    }

    //.....................Un Follow User Repository..................................
    override suspend fun unFollowUser(
        communityFollowing: CommunityFollowing,
        userName: String,
        userId: String,
        communityViewModel: CommunityViewModel
    ) {
        // Removes the follow on both sides with arrayRemove, which only deletes array elements
        // equal to the whole given map. Both maps are therefore rebuilt with the keys and values
        // followUser wrote: the saved timestamp, an empty image url, the names and the ids. A
        // stored element whose value differs in any key is left in place.
        try {
            val following = hashMapOf<String, Any>()
            following["following_datetime"] = communityFollowing.following_datetime
            following["following_userImage_url"] = ""
            following["following_userName"] = communityFollowing.following_userName
            following["following_userid"] = communityFollowing.following_userid

            val followers = hashMapOf<String, Any>()
            // followers_datetime takes the following timestamp because followUser stored one
            // timestamp in both maps.
            followers["followers_datetime"] = communityFollowing.following_datetime
            followers["followers_userImage_url"] = ""
            followers["followers_userName"] = userName
            followers["followers_userid"] = userId
            // The followers removal starts from this completion listener, so it runs even if
            // removing the following entry failed.
            firebaseFireStore
                .collection("CommunityData")
                .document("CommunityData")
                .collection("CommunityUserInfo")
                .document(userId)
                .update("following", FieldValue.arrayRemove(following))
                .addOnCompleteListener {
                    Log.d("followersTAG","following isSuccessful: ${it.isSuccessful}")
                    try {
                        firebaseFireStore
                            .collection("CommunityData")
                            .document("CommunityData")
                            .collection("CommunityUserInfo")
                            .document(communityFollowing.following_userid)
                            .update("followers", FieldValue.arrayRemove(followers))
                            .addOnCompleteListener { task ->
                                Log.d("followersTAG","followers isSuccessful: ${task.isSuccessful}")
                                // The local entry is removed once the second write completes,
                                // if the following removal succeeded, matched by
                                // CommunityFollowing equality.
                                if (it.isSuccessful && communityViewModel.communityUserProfile.value.following
                                        .contains(communityFollowing)
                                ) {
                                    communityViewModel.communityUserProfile.value.following.remove(
                                        communityFollowing
                                    )
                                }
                            }.addOnFailureListener {
                            }
                    } catch (exception: Exception) {

                    }
                }.addOnFailureListener {
                }
        } catch (e: Exception) {

        }
    }

    //...................Report Post Repository..............................
    override suspend fun reportPost(
        postId: String,
        userId: String,
        reportReason: ArrayList<CommunityReportPost>,
        communityViewModel: CommunityViewModel,
        communityPost: CommunityPost
    ) {
        // Applies a report in four steps, none of them awaited. postId goes into the reporter's
        // reported array, the ViewModel's reported list gets it at once, and the post's
        // reportCount rises by 1 with ReportReason set. The post is then copied to Reported_Post
        // when the communityPost passed in already shows a reportCount of 2 or more. That count is
        // the caller's copy, read before this increment: a post holding 2 reports when passed in
        // is copied on this third report.
        try {
            firebaseFireStore
                .collection("CommunityData")
                .document("CommunityData")
                .collection("CommunityUserInfo")
                .document(userId)
                .update("reported", FieldValue.arrayUnion(postId))
            // Added locally straight away, without waiting for the write, so the listeners that
            // check reported skip this post in later changes.
            communityViewModel.communityUserProfile.value.reported.add(
                postId
            )
            // update replaces ReportReason with the whole given list rather than merging into the
            // stored one. reportCount changes through increment, so reports written at the same
            // moment are each counted.
            firebaseFireStore
                .collection("CommunityData")
                .document("CommunityData")
                .collection("Post").document(postId)
                .update(
                    "reportCount",
                    FieldValue.increment(1),
                    "ReportReason",
                    reportReason
                )
            // set stores the caller's object as it was passed, with the count it had before this
            // report.
            if (communityPost.reportCount >= 2) {
                firebaseFireStore
                    .collection("CommunityData")
                    .document("CommunityData")
                    .collection("Reported_Post")
                    .document(postId)
                    .set(communityPost)
            }
        } catch (e: Exception) {

        }
    }

    //...........................Read Notification Repository...............................
    override suspend fun readNotification(
        communityNotification: CommunityNotification,
        userId: String
    ) {
        // Marks one notification as read. The write is not awaited; getNotification's listener
        // then sees a MODIFIED change and replaces the local entry, with is_read now true.
        try {
            firebaseFireStore
                .collection("CommunityData")
                .document("CommunityData")
                .collection("CommunityUserInfo")
                .document(userId)
                .collection("Notification")
                .document(communityNotification.notification_id)
                .update("is_read", true)
        } catch (e: Exception) {

        }
    }

    //...........................Remove Notification Repository...............................
    override suspend fun removeNotification(
        communityNotification: CommunityNotification,
        communityViewModel: CommunityViewModel
    ) {
        // Undoes the group request tied to a notification, then deletes the notification. The
        // first write removes from the sender's groups array the map holding this group_id with
        // group_request_status pending. arrayRemove only matches a map equal in every key, so an
        // entry with another status or extra keys stays. Neither write is awaited.
        try {
            firebaseFireStore
                .collection("CommunityData")
                .document("CommunityData")
                .collection("CommunityUserInfo")
                .document(communityNotification.sender_id)
                .update(
                    "groups",
                    FieldValue.arrayRemove(
                        hashMapOf(
                            "group_id" to communityNotification.group_id,
                            "group_request_status" to "pending"
                        )
                    )
                )
            // The notification is deleted from the signed-in user's collection, not from
            // sender_id's. With no signed-in user, only the groups write happens.
            val currentUserID = FirebaseAuth.getInstance().currentUser?.uid
            currentUserID?.let { userId ->
                firebaseFireStore
                    .collection("CommunityData")
                    .document("CommunityData")
                    .collection("CommunityUserInfo")
                    .document(userId)
                    .collection("Notification")
                    .document(communityNotification.notification_id)
                    .delete()
            }
        } catch (e: Exception) {

        }
    }

    //.........................Delete Notification Repository.................................
    override suspend fun deleteNotification(
        notificationId: String,
        userId: String,
        communityViewModel: CommunityViewModel
    ) {
        // Deletes one notification document without awaiting. The REMOVED branch of
        // getNotification drops it from the local list once Firestore reports the change.
        try {
            firebaseFireStore
                .collection("CommunityData")
                .document("CommunityData")
                .collection("CommunityUserInfo")
                .document(userId)
                .collection("Notification")
                .document(notificationId)
                .delete()
        } catch (e: Exception) {

        }
    }

    //........................Block User Repository..............................................
    override suspend fun blockUser(
        date: com.google.firebase.Timestamp,
        postUserId: String,
        postUserName: String,
        userId: String,
        userName: String
    ) {
        // Writes the block as two separate, unawaited updates: a block entry in the current user's
        // blocked array, and a blockBy entry in the other user's blockedBy array, both with the
        // same date. The updates are not linked, so one can succeed while the other fails. favPost
        // drops posts whose author appears in either array.
        try {
            val block = hashMapOf<String, Any>()
            block["block_userid"] = postUserId
            block["block_datetime"] = date
            block["block_userName"] = postUserName

            firebaseFireStore
                .collection("CommunityData")
                .document("CommunityData")
                .collection("CommunityUserInfo")
                .document(userId)
                .update("blocked", FieldValue.arrayUnion(block))

            // The mirror entry in the blocked user's document uses blockBy_ keys and holds the
            // blocker's id and name.
            val blockBy = hashMapOf<String, Any>()
            blockBy["blockBy_userid"] = userId
            blockBy["blockBy_datetime"] = date
            blockBy["blockBy_userName"] = userName

            firebaseFireStore
                .collection("CommunityData")
                .document("CommunityData")
                .collection("CommunityUserInfo")
                .document(postUserId)
                .update("blockedBy", FieldValue.arrayUnion(blockBy))
        } catch (e: Exception) {

        }
    }

    //...........................Share Post Repository...................................
    override suspend fun sharePost(
        postId: String
    ) {
        // Refreshes lastInterActionDate and adds 5 to enagagementScore. A like moves the score by
        // 2 and a comment by 1, so a share weighs more in the home ordering's last tie-break. Not
        // awaited.
        try {
            firebaseFireStore.collection("CommunityData").document("CommunityData")
                .collection("Post").document(postId)
                .update(
                    "lastInterActionDate",
                    com.google.firebase.Timestamp(Date()),
                    "enagagementScore",
                    FieldValue.increment(5)
                )
        } catch (e: Exception) {

        }
    }

    //...................Create Post Repository.................................................
    override suspend fun createPost(
        postId: String,
        postText: String,
        postType: String,
        postUserId: String,
        postUserName: String,
        postImageUrl: String,
        communityViewModel: CommunityViewModel,
        from: String
    ): Resource<Void> {
        // Creates a post, or edits one when from is Edit, then mirrors the result into
        // createEditPostList. Creation uses set and starts enagagementScore at 0. Editing uses
        // update, which leaves fields missing from the map, such as like_counter, Subcomment and
        // the score, as they were, and fails if the post no longer exists. Both paths reset
        // post_creation_date and lastInterActionDate to now. The write is awaited, so the local
        // list only changes after it succeeds; an exception becomes Resource.Failure.
        return try {
            // post_hashtag is written as an empty list, both to Firestore and to the local copy.
            val tag = emptyList<String>()
            val date = java.util.Date()
            val timestamp = com.google.firebase.Timestamp(date)

            val myData: MutableMap<String, Any> = HashMap()
            if (from != "Edit") myData["enagagementScore"] = 0

            myData["post_creation_date"] = timestamp

            myData["lastInterActionDate"] = timestamp

            myData["post_hashtag"] = tag
            myData["post_id"] = postId
            myData["post_text"] = postText
            myData["post_type"] = postType
            myData["post_userId"] = postUserId
            myData["post_userName"] = postUserName
            // post_image_url is written only for s_image posts. When a post is edited to another
            // type the key is left out, so update keeps any earlier image url on the server.
            if (postType == "s_image") myData["post_image_url"] = postImageUrl

            val result = if (from == "Edit") {
                Log.d("checkBeforeAfterTAG", "post Update requested:")
                firebaseFireStore
                    .collection("CommunityData")
                    .document("CommunityData")
                    .collection("Post")
                    .document(postId).update(myData)
                    .await()
            } else {
                firebaseFireStore
                    .collection("CommunityData")
                    .document("CommunityData")
                    .collection("Post")
                    .document(postId).set(myData)
                    .await()
            }
            Log.d("checkBeforeAfterTAG", "post Updated $result:")


            // Local copy of what was written, plus the author's image url taken from the
            // ViewModel's current profile.
            val list = CommunityPost()
            list.post_creation_date = timestamp

            list.lastInterActionDate = timestamp

            list.post_hashtag.clear()
            list.post_hashtag.addAll(tag)
            list.post_id = postId
            list.post_text = postText
            list.post_type = postType
            list.post_userId = postUserId
            list.post_userName = postUserName
            list.post_userImage_url =
                communityViewModel.communityUserProfile.value.user_profile_image_url
            if (postType == "s_image") list.post_image_url = postImageUrl
            Log.d(
                "checkBeforeAfterTAG",
                "post contains ${communityViewModel.createEditPostList.any { it.post_id == communityViewModel.postIdForEditText.value }}:"
            )
            // The entry to change is found by postIdForEditText, not by the postId argument. When
            // an entry matches, its fields are changed in place, and its post_id and author image
            // url stay as they were. When none matches, the new post is appended.
            if (communityViewModel.createEditPostList.any { it.post_id == communityViewModel.postIdForEditText.value }) {
                var index =
                    communityViewModel.createEditPostList.indexOfFirst { it.post_id == communityViewModel.postIdForEditText.value }
                Log.d("checkBeforeAfterTAG", "post index $index:")
                // Editing also moves the local post_creation_date to now, matching the server
                // field that the newest-first profile queries sort by.
                communityViewModel.createEditPostList[index].post_creation_date = timestamp
                communityViewModel.createEditPostList[index].lastInterActionDate = timestamp
                communityViewModel.createEditPostList[index].post_hashtag.clear()
                communityViewModel.createEditPostList[index].post_hashtag.addAll(tag)
                communityViewModel.createEditPostList[index].post_text = postText
                communityViewModel.createEditPostList[index].post_type = postType
                if (postType == "s_image") communityViewModel.createEditPostList[index].post_image_url =
                    postImageUrl
            } else {
                communityViewModel.createEditPostList.add(list)
            }
            // result is the Void value of the awaited write, so Success carries no payload.
            Resource.Success(result)
        } catch (e: Exception) {
            Resource.Failure(e)
        }
    }

    //....................Get User Profile Repository...........................................
    suspend override fun getUserProfile(userId: String): CommunityUserProfile? {
        // Has three outcomes: a profile object when the document exists, null when it does not
        // (toObject returns null for a missing document), and a default CommunityUserProfile when
        // the read throws. That difference is the only way a caller can tell a missing profile
        // from a failed read.
        return try {
            firebaseFireStore
                .collection("CommunityData")
                .document("CommunityData")
                .collection("CommunityUserInfo")
                .document(userId)
                .get().await()
                .toObject(CommunityUserProfile::class.java)
        } catch (e: Exception) {
            CommunityUserProfile()
        }
    }

    //.....................Add Image In Storage Repository.......................................
    suspend override fun addImageInStorage(postId: String, bitmap: Bitmap): String {
        // Uses the same resize, encode and upload steps as addUserProfileInStorage, but with a
        // limit of 1200 pixels per side and the path images/post/postId, which deletePost removes.
        // Example: 4000 wide by 3000 high becomes 1600 by 1200 after the height step, and 1200 by
        // 900 after the width step. A failure returns an empty string.
        return try {
            var oriHeight = bitmap.height
            var oriWidth = bitmap.width

            //----code to reduce the image size------------->>>>>>>>>>>>.
            if (oriHeight > 1200) {
                val width = oriWidth * 1200 / oriHeight
                oriHeight = 1200
                oriWidth = width
            }

            if (oriWidth > 1200) {
                val height = oriHeight * 1200 / oriWidth
                oriWidth = 1200
                oriHeight = height
            }

            val scaleBitmap = Bitmap.createScaledBitmap(bitmap, oriWidth, oriHeight, true)

            val thumbnailByteArray = ByteArrayOutputStream().also {
                scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 70, it)
            }
            firebaseStorage.reference.child("images/post/$postId")
                .putBytes(thumbnailByteArray.toByteArray()).await().storage.downloadUrl.await()
                .toString()
        } catch (e: Exception) {
            ""
        }
    }

    //....................Send Comment Repository................................................
    override suspend fun sendComment(
        postCommentId: String,
        userId: String,
        userName: String,
        commentText: String,
        userProfileUrl: String,
        postId: String,
        communityViewModel: CommunityViewModel,
        creationDate: com.google.firebase.Timestamp,
        editDate: com.google.firebase.Timestamp,
        token: String,
        model: CommunityViewModel,
        postUserId: String
    ) {
        // Appends one comment map to the post's Subcomment array, adds 1 to enagagementScore and
        // sets lastInterActionDate to editDate, all in one update that is not awaited. arrayUnion
        // skips a map equal to one already stored, so two comments are both kept only if their
        // maps differ in some key, such as sc_id. The owner is notified through the ViewModel
        // unless the commenter owns the post.
        try {
            val commentMap =
                hashMapOf<String, Any>()
            commentMap["is_follow"] = false
            commentMap["sc_creation_datetime"] =
                creationDate

            commentMap["sc_edit_datetime"] =
                editDate

            commentMap["sc_id"] = postCommentId
            commentMap["sc_sender_uid"] = userId
            commentMap["sc_sender_username"] = userName
            commentMap["sc_text"] = commentText
            commentMap["user_fcm_token"] = token
            commentMap["sc_sender_profileUrl"] = userProfileUrl
            firebaseFireStore
                .collection("CommunityData")
                .document("CommunityData")
                .collection("Post")
                .document(postId)
                .update(
                    "Subcomment", FieldValue.arrayUnion(commentMap),
                    "enagagementScore", FieldValue.increment(1),
                    "lastInterActionDate", editDate
                )
            if (userId != postUserId) {
                communityViewModel.sendCommentNotification(postCommentId, postId, postUserId, communityViewModel)
            }
        } catch (e: Exception) {

        }
    }

    //..................................Delete Comment Repository..................................
    override suspend fun deleteComment(
        postId: String,
        communitySubCommentPost: ArrayList<CommunitySubCommentPost>
    ) {
        // Replaces the whole Subcomment array with the list passed in, which holds the comments to
        // keep. No other field changes, so enagagementScore and lastInterActionDate keep their
        // values. Not awaited.
        try {
            firebaseFireStore
                .collection("CommunityData")
                .document("CommunityData")
                .collection("Post")
                .document(postId)
                .update("Subcomment", communitySubCommentPost)
        } catch (e: Exception) {

        }
    }

    //..................................Edit Comment Repository.......................................
    override suspend fun editComment(
        postId: String,
        communitySubCommentPost: ArrayList<CommunitySubCommentPost>,
        date: com.google.firebase.Timestamp
    ) {
        // Also replaces the whole Subcomment array with the caller's list, and sets
        // lastInterActionDate to date so the post counts as recently active. enagagementScore is
        // not changed. Not awaited.
        try {
            firebaseFireStore.collection("CommunityData")
                .document("CommunityData")
                .collection("Post")
                .document(postId)
                .update(
                    "Subcomment", communitySubCommentPost,
                    "lastInterActionDate", date
                )
        } catch (e: Exception) {

        }
    }

    //................................Comment Notification Repository............................................
    suspend override fun sendCommentNotification(
        commentId: String,
        postId: String,
        postUserId: String,
        userId: String,
        userName: String,
        notificationId: String
    ) {
        // Stores a comment notification in the post owner's Notification subcollection under
        // notificationId. comment_id points the notification at one comment of the post, and the
        // text starts with userName. Not awaited. sendComment asks for it only when the commenter
        // and the owner differ.
        try {
            val map = java.util.HashMap<String, Any>()
            map["comment_id"] = commentId
            map["is_read"] = false
            map["notification_creation_datetime"] =
                com.google.firebase.Timestamp(Date())
            map["notification_id"] = notificationId
            map["notification_text"] = userName + " has commented on your post."
            map["notification_type"] = "Commented"
            map["post_id"] = postId
            map["recipient_id"] = postUserId
            map["sender_id"] = userId
            map["sender_name"] = userName
            map["sender_imageURL"] = ""
            firebaseFireStore
                .collection("CommunityData")
                .document("CommunityData")
                .collection("CommunityUserInfo")
                .document(postUserId)
                .collection("Notification")
                .document(notificationId)
                .set(
                    map
                )
        } catch (e: Exception) {}
    }

    //.......................Get User Profile Post Repository.....................................
    override suspend fun getUserProfilePost(
        userId: String,
        limit: Long,
        model: CommunityViewModel,
        communityViewModel: CommunityViewModel
    ) {
        // The listener keeps delivering changes after this returns, until the next call removes
        // it.
        try {
            userProfilePostListener?.remove()
            // Live query on the posts of userId, newest first, at most limit. Every snapshot walks
            // its changes: ADDED appends new posts, MODIFIED refreshes listed ones and copies them
            // into commonPostList, and REMOVED deletes by post_id. The lists belong to model,
            // while filter state (communityUserAvailable, reported) and commonPostList come from
            // communityViewModel.
            userProfilePostListener = firebaseFireStore
                .collection("CommunityData")
                .document("CommunityData")
                .collection("Post")
                .whereEqualTo("post_userId", userId)
                .orderBy("post_creation_date", Query.Direction.DESCENDING)
                .limit(limit)
                .addSnapshotListener { value, error ->
                    if (value != null && !value.isEmpty) {
                        if (value.documents.isNotEmpty()) {
                            if (value.documentChanges.isNotEmpty()) {
                                value.documentChanges.forEach {
                                    when (it.type) {
                                        // Each ADDED change overwrites lastVisiblePostUserProfile,
                                        // so after a batch it holds the id of the last added post
                                        // processed, whether or not that post is then listed.
                                        DocumentChange.Type.ADDED -> {
                                            model.lastVisiblePostUserProfile.value =
                                                it.document.toObject(CommunityPost::class.java).post_id
                                            // Group posts, those with a non-empty group_id, are
                                            // not added, and a post already in the list by post_id
                                            // is not added twice. When a community user is
                                            // available, posts that user reported are skipped too.
                                            if (communityViewModel.communityUserAvailable.value) {
                                                if (it.document.toObject(CommunityPost::class.java).group_id.isEmpty()) {
                                                    if (!communityViewModel.communityUserProfile.value.reported.contains(
                                                            it.document.toObject(CommunityPost::class.java).post_id
                                                        )
                                                    ) {
                                                        if (!model.postListUserProfile.any { post -> post.post_id == it.document.toObject(CommunityPost::class.java).post_id }) {
                                                            model.postListUserProfile.add(
                                                                it.document.toObject(
                                                                    CommunityPost::class.java
                                                                )
                                                            )
                                                        }
                                                    }
                                                }
                                            } else {
                                                if (it.document.toObject(CommunityPost::class.java).group_id.isEmpty()) {
                                                    if (!model.postListUserProfile.any { post -> post.post_id == it.document.toObject(CommunityPost::class.java).post_id }) {
                                                        model.postListUserProfile.add(
                                                            it.document.toObject(
                                                                CommunityPost::class.java
                                                            )
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                        // Only posts already in the list are refreshed, and group
                                        // posts and reported posts are left alone. The new object
                                        // replaces the old one, so local fields such as the image
                                        // url are reset, then set again from model.userProfile
                                        // when that url is not empty.
                                        DocumentChange.Type.MODIFIED -> {
                                            if (it.document.toObject(CommunityPost::class.java).group_id.isEmpty()) {
                                                if (!communityViewModel.communityUserProfile.value.reported.contains(
                                                        it.document.toObject(CommunityPost::class.java).post_id
                                                    )
                                                ) {
                                                    if (model.postListUserProfile.any { post -> post.post_id == it.document.toObject(CommunityPost::class.java).post_id }) {
                                                        val result =
                                                            model.postListUserProfile.indexOfFirst { post ->
                                                                post.post_id == it.document.toObject(
                                                                    CommunityPost::class.java
                                                                ).post_id
                                                            }
                                                        model.postListUserProfile[result] =
                                                            it.document.toObject(
                                                                CommunityPost::class.java
                                                            )
                                                        if (model.userProfile.value.user_profile_image_url.isNotEmpty()) {
                                                            model.postListUserProfile[result].post_userImage_url =
                                                                model.userProfile.value.user_profile_image_url
                                                        }
                                                        // commonPostList gets an upsert by post_id: the
                                                        // entry is replaced when present and appended
                                                        // otherwise.
                                                        if (communityViewModel.commonPostList.isEmpty()) {
                                                            communityViewModel.commonPostList.add(
                                                                model.postListUserProfile[result]
                                                            )
                                                        } else {
                                                            if (communityViewModel.commonPostList.any { post -> post.post_id == model.postListUserProfile[result].post_id }) {
                                                                val commonIndex =
                                                                    communityViewModel.commonPostList.indexOfFirst { post ->
                                                                        post.post_id == model.postListUserProfile[result].post_id
                                                                    }
                                                                communityViewModel.commonPostList[commonIndex] =
                                                                    model.postListUserProfile[result]
                                                            } else {
                                                                communityViewModel.commonPostList.add(
                                                                    model.postListUserProfile[result]
                                                                )
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Removal matches by post_id, with no group or report
                                        // check.
                                        DocumentChange.Type.REMOVED -> {
                                            model.postListUserProfile.removeIf { post ->
                                                post.post_id == it.document.toObject(
                                                    CommunityPost::class.java
                                                ).post_id
                                            }
                                        }
                                    }
                                }
                                // After the batch, every listed post, not only the changed ones,
                                // gets model.userProfile's image url when that url is not empty.
                                if (value.documentChanges.isNotEmpty()) {
                                    if (model.userProfile.value.user_profile_image_url.isNotEmpty()) {
                                        model.postListUserProfile.forEach { post ->
                                            post.post_userImage_url =
                                                model.userProfile.value.user_profile_image_url
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // An empty or null snapshot, including the null one that comes with an
                        // error, clears lastVisiblePostUserProfile.
                        model.lastVisiblePostUserProfile.value = ""
                    }
                }
        } catch (e: Exception) {
        }
    }

    //.......................Get Post With Pagination Repository.........................................
    override suspend fun getUserProfilePostWithPagination(
        userId: String,
        limit: Long,
        postId: String,
        model: CommunityViewModel,
        communityViewModel: CommunityViewModel
    ) {
        // Next page of a user's posts after the post with id postId. The cursor post is read
        // first; if it exists, a live query starting after it feeds the same list with the same
        // ADDED, MODIFIED and REMOVED handling as getUserProfilePost. When the cursor post is
        // missing or its read fails, no listener is attached.
        try {
            firebaseFireStore.collection("CommunityData").document("CommunityData")
                .collection("Post")
                .document(postId).get().addOnSuccessListener { documentSnapshot ->
                    if (documentSnapshot.exists()) {
                        try {
                            firebaseFireStore
                                .collection("CommunityData")
                                .document("CommunityData")
                                .collection("Post")
                                .whereEqualTo("post_userId", userId)
                                .orderBy(
                                    "post_creation_date",
                                    Query.Direction.DESCENDING
                                )
                                .startAfter(documentSnapshot)
                                .limit(limit)
                                .addSnapshotListener { value, error ->
                                    if (value != null && !value.isEmpty) {
                                        if (value.documents.isNotEmpty()) {
                                            if (value.documentChanges.isNotEmpty()) {
                                                value.documentChanges.forEach {
                                                    when (it.type) {
                                                        DocumentChange.Type.ADDED -> {
                                                            // As on the first page, the id of the last ADDED
                                                            // change processed becomes the new cursor value.
                                                            model.lastVisiblePostUserProfile.value =
                                                                it.document.toObject(
                                                                    CommunityPost::class.java
                                                                ).post_id
                                                            if (communityViewModel.communityUserAvailable.value) {
                                                                if (it.document.toObject(
                                                                        CommunityPost::class.java
                                                                    ).group_id.isEmpty()
                                                                ) {
                                                                    if (!communityViewModel.communityUserProfile.value.reported.contains(
                                                                            it.document.toObject(
                                                                                CommunityPost::class.java
                                                                            ).post_id
                                                                        )
                                                                    ) {
                                                                        if (!model.postListUserProfile.any { post -> post.post_id == it.document.toObject(CommunityPost::class.java).post_id }) {
                                                                            model.postListUserProfile.add(
                                                                                it.document.toObject(
                                                                                    CommunityPost::class.java
                                                                                )
                                                                            )
                                                                        }
                                                                    }
                                                                }
                                                            } else {
                                                                if (it.document.toObject(
                                                                        CommunityPost::class.java
                                                                    ).group_id.isEmpty()
                                                                ) {
                                                                    if (!model.postListUserProfile.any { post -> post.post_id == it.document.toObject(CommunityPost::class.java).post_id }) {
                                                                        model.postListUserProfile.add(
                                                                            it.document.toObject(
                                                                                CommunityPost::class.java
                                                                            )
                                                                        )
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // MODIFIED handling as on the first page: group
                                                        // posts and reported posts are not refreshed, and
                                                        // only posts already in postListUserProfile change.
                                                        DocumentChange.Type.MODIFIED -> {
                                                            if (it.document.toObject(
                                                                    CommunityPost::class.java
                                                                ).group_id.isEmpty()
                                                            ) {
                                                                if (!communityViewModel.communityUserProfile.value.reported.contains(
                                                                        it.document.toObject(
                                                                            CommunityPost::class.java
                                                                        ).post_id
                                                                    )
                                                                ) {
                                                                    if (model.postListUserProfile.any { post -> post.post_id == it.document.toObject(CommunityPost::class.java).post_id }) {
                                                                        val result =
                                                                            model.postListUserProfile.indexOfFirst { post ->
                                                                                post.post_id == it.document.toObject(
                                                                                    CommunityPost::class.java
                                                                                ).post_id
                                                                            }
                                                                        model.postListUserProfile[result] =
                                                                            it.document.toObject(
                                                                                CommunityPost::class.java
                                                                            )
                                                                        if (model.userProfile.value.user_profile_image_url.length > 0) {
                                                                            model.postListUserProfile[result].post_userImage_url =
                                                                                model.userProfile.value.user_profile_image_url
                                                                        }
                                                                        if (communityViewModel.commonPostList.isEmpty()) {
                                                                            communityViewModel.commonPostList.add(
                                                                                model.postListUserProfile[result]
                                                                            )
                                                                        } else {
                                                                            // The lookup uses the changed document's id, which
                                                                            // equals the post_id just stored in the list entry,
                                                                            // so the upsert matches the first page's.
                                                                            if (communityViewModel.commonPostList.any { post -> post.post_id == it.document.toObject(CommunityPost::class.java).post_id }) {
                                                                                val commonIndex =
                                                                                    communityViewModel.commonPostList.indexOfFirst { post ->
                                                                                        post.post_id == it.document.toObject(
                                                                                            CommunityPost::class.java
                                                                                        ).post_id
                                                                                    }
                                                                                communityViewModel.commonPostList[commonIndex] =
                                                                                    model.postListUserProfile[result]
                                                                            } else {
                                                                                communityViewModel.commonPostList.add(
                                                                                    model.postListUserProfile[result]
                                                                                )
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        DocumentChange.Type.REMOVED -> {
                                                            model.postListUserProfile.removeIf { post ->
                                                                post.post_id == it.document.toObject(
                                                                    CommunityPost::class.java
                                                                ).post_id
                                                            }
                                                        }
                                                    }
                                                }
                                                if (value.documentChanges.isNotEmpty()) {
                                                    if (model.userProfile.value.user_profile_image_url.length > 0) {
                                                        model.postListUserProfile.forEach { post ->
                                                            post.post_userImage_url =
                                                                model.userProfile.value.user_profile_image_url
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        model.lastVisiblePostUserProfile.value = ""
                                    }
                                }
                        } catch (e: Exception) {
                        }
                    }
                }
        } catch (e: Exception) {
        }
    }

    //...................Get Favorites Posts Repository....................................
    override suspend fun favPost(
        favPostIdList: List<String>,
        communityViewModel: CommunityViewModel
    ) {
        // Live query over the posts whose post_id is in favPostIdList, at most 10 of them.
        // Firestore rejects an in filter with an empty list, so an empty favPostIdList throws here
        // and no listener is attached. ADDED posts that pass the filters collect in tempFavourite,
        // and those that fail are removed from the user's favs. MODIFIED and REMOVED changes edit
        // postListFavourite directly.
        try {
            Log.d("FavouritePostTAG", "CommunityFavouriteScreen: 5 ${favPostIdList}")
            // Created once per call and captured by the listener, so it keeps the posts added by
            // earlier snapshots of the same listener.
            val tempFavourite = ArrayList<CommunityPost>()
            favPostListener?.remove()
            favPostListener = firebaseFireStore
                .collection("CommunityData")
                .document("CommunityData")
                .collection("Post")
                .whereIn("post_id", favPostIdList).limit(10)
                .addSnapshotListener { value, error ->
                    if (value != null) {
                        // A snapshot with no changes does nothing, so it does not set
                        // favPostListAdded either.
                        if (value.documentChanges.isNotEmpty()) {
                            value.documentChanges.forEach {
                                when (it.type) {
                                    DocumentChange.Type.ADDED -> {
                                        // Skips a post equal to one already in postListFavourite,
                                        // using CommunityPost equality. When no community user is
                                        // available, ADDED posts are ignored altogether.
                                        if (!communityViewModel.postListFavourite.contains(it.document.toObject(CommunityPost::class.java))) {
                                            if (communityViewModel.communityUserAvailable.value) {
                                                if (!communityViewModel.communityUserProfile.value.reported.contains(
                                                        it.document.toObject(CommunityPost::class.java).post_id
                                                    )
                                                ) {
                                                    // A post is kept only if the user has not reported
                                                    // it, its author appears in neither blocked nor
                                                    // blockedBy, and it either has no group or belongs
                                                    // to a group whose entry in the user's groups has
                                                    // status success.
                                                    if (!communityViewModel.communityUserProfile.value.blocked.any { blocked -> blocked.block_userid == it.document.toObject(CommunityPost::class.java).post_userId }) {
                                                        if (!communityViewModel.communityUserProfile.value.blockedBy.any { blockedBy -> blockedBy.blockBy_userid == it.document.toObject(CommunityPost::class.java).post_userId }) {
                                                            if (it.document.toObject(CommunityPost::class.java).group_id.isEmpty()) {
                                                                Log.d("FavouritePostTAG", "CommunityFavouriteScreen: 6 ${it.document.toObject(CommunityPost::class.java).post_id}")
                                                                tempFavourite.add(
                                                                    it.document.toObject(
                                                                        CommunityPost::class.java
                                                                    )
                                                                )
                                                                // return@forEach ends the handling of this change
                                                                // and moves on to the next one, skipping the favs
                                                                // removal below.
                                                                return@forEach
                                                            } else if (communityViewModel.communityUserProfile.value.groups.any { group -> group.group_id == it.document.toObject(CommunityPost::class.java).group_id && group.group_request_status == "success" }) {
                                                                Log.d("FavouritePostTAG", "CommunityFavouriteScreen: 7 ${it.document.toObject(CommunityPost::class.java).post_id}")
                                                                tempFavourite.add(
                                                                    it.document.toObject(
                                                                        CommunityPost::class.java
                                                                    )
                                                                )
                                                                return@forEach
                                                            }
                                                        }
                                                    }
                                                }
                                                // Reached only by a post that failed one of the
                                                // filters. It is removed from the signed-in user's
                                                // favs in Firestore without awaiting. With no
                                                // signed-in user, nothing is written.
                                                FirebaseAuth.getInstance().currentUser?.uid?.let { uid ->
                                                    firebaseFireStore
                                                        .collection("CommunityData")
                                                        .document("CommunityData")
                                                        .collection("CommunityUserInfo")
                                                        .document(uid)
                                                        .update(
                                                            "favs",
                                                            FieldValue.arrayRemove(
                                                                it.document.toObject(
                                                                    CommunityPost::class.java
                                                                ).post_id
                                                            )
                                                        )
                                                }
                                            }
                                        }
                                    }
                                    // Refreshes a listed favourite in place and upserts it into
                                    // commonPostList by post_id; posts not in postListFavourite
                                    // are ignored.
                                    DocumentChange.Type.MODIFIED -> {
                                        if (communityViewModel.postListFavourite.any { post -> post.post_id == it.document.toObject(CommunityPost::class.java).post_id }) {
                                            val result =
                                                communityViewModel.postListFavourite.indexOfFirst { post ->
                                                    post.post_id == it.document.toObject(
                                                        CommunityPost::class.java
                                                    ).post_id
                                                }
                                            communityViewModel.postListFavourite[result] =
                                                it.document.toObject(CommunityPost::class.java)
                                            if (communityViewModel.commonPostList.isEmpty()) {
                                                communityViewModel.commonPostList.add(
                                                    it.document.toObject(
                                                        CommunityPost::class.java
                                                    )
                                                )
                                            } else {
                                                if (communityViewModel.commonPostList.any { post -> post.post_id == it.document.toObject(CommunityPost::class.java).post_id }) {
                                                    val commonPostResult =
                                                        communityViewModel.commonPostList.indexOfFirst { post ->
                                                            post.post_id == it.document.toObject(
                                                                CommunityPost::class.java
                                                            ).post_id
                                                        }
                                                    communityViewModel.commonPostList[commonPostResult] =
                                                        it.document.toObject(CommunityPost::class.java)
                                                } else {
                                                    communityViewModel.commonPostList.add(
                                                        it.document.toObject(
                                                            CommunityPost::class.java
                                                        )
                                                    )
                                                }
                                            }
                                        }
                                    }
                                    // REMOVED arrives when a listed post is deleted or no longer
                                    // matches the in filter, and the post is dropped by post_id.
                                    DocumentChange.Type.REMOVED -> {
                                        communityViewModel.postListFavourite.removeIf { post ->
                                            post.post_id == it.document.toObject(
                                                CommunityPost::class.java
                                            ).post_id
                                        }
                                    }
                                }
                            }
                            // Only a batch whose first change is ADDED publishes tempFavourite.
                            // Posts are appended in the order of favPostIdList, not in query
                            // order: ids [c, a, b] with tempFavourite holding a, b, c append c, a,
                            // b. Profile images are then fetched and favPostListAdded is set to
                            // true. documentChanges is non-empty here, so index 0 exists.
                            if (value.documentChanges[0].type == DocumentChange.Type.ADDED) {
                                for (i in favPostIdList.indices) {
                                    for (j in tempFavourite.indices) {
                                        if (favPostIdList[i] == tempFavourite[j].post_id) {
                                            communityViewModel.postListFavourite.add(
                                                tempFavourite[j]
                                            )
                                        }
                                    }
                                }

                                communityViewModel.getUserProfileFromStorageForFavourite()
                                communityViewModel.favPostListAdded.value = true
                            }
                        }
                    }
                }
        } catch (e: Exception) {
        }
    }

    //............................Update User Profile Image Repository......................................
    override suspend fun updateUserProfile(userProfile: String, userId: String): Resource<Void> {
        // Sets only user_profile_image_url, to the userProfile string, and leaves the rest of the
        // profile untouched. update fails when the document does not exist, which comes back as
        // Resource.Failure; Success carries no data.
        return try {
            Resource.Success(
                firebaseFireStore
                    .collection("CommunityData")
                    .document("CommunityData")
                    .collection("CommunityUserInfo")
                    .document(userId)
                    .update("user_profile_image_url", userProfile)
                    .await()
            )
        } catch (e: Exception) {
            Resource.Failure(e)
        }
    }

    //....................Get Post For Profile Repository...........................................
    override suspend fun getPostForProfile(
        userId: String,
        limit: Long,
        communityViewModel: CommunityViewModel
    ) {
        // Live query on the user's own posts, newest first, at most limit. ADDED posts not yet
        // listed are placed by age, MODIFIED ones are refreshed and upserted into commonPostList,
        // and REMOVED ones are deleted by post_id. After each batch the author image is stamped on
        // every listed post. If a full batch left too few posts listed, the next page is requested
        // through the ViewModel.
        try {
            profilePostListener?.remove()
            profilePostListener = firebaseFireStore
                .collection("CommunityData")
                .document("CommunityData")
                .collection("Post")
                .whereEqualTo("post_userId", userId)
                .orderBy("post_creation_date", Query.Direction.DESCENDING)
                .limit(limit)
                .addSnapshotListener { value, error ->
                    if (error != null) {
                        // The error is only logged. Firestore then delivers a null value, which
                        // takes the branch that clears lastVisiblePostProfile.
                        Log.d("PostListSIZE", "error: $error ")
                    }
                    if (value != null) {
                        var isAbove = true
                        value.documentChanges.forEach {
                            when (it.type) {
                                DocumentChange.Type.ADDED -> {
                                    if (!communityViewModel.postListProfile.any { post -> post.post_id == it.document.toObject(CommunityPost::class.java).post_id }) {
                                        // diff is the post's age in whole minutes, truncated by
                                        // integer division and measured against the device clock.
                                        // Examples: 30 seconds old gives 0, 90 seconds gives 1,
                                        // and 5 minutes gives 5.
                                        val diff =
                                            (Date().time - it.document.toObject(CommunityPost::class.java).post_creation_date.toDate().time) / 1000 / 60
                                        // A post can become the cursor only if it is more than one
                                        // minute old and comes in a snapshot of at least 5
                                        // documents; the last such ADDED post processed wins. A
                                        // post 90 seconds old (diff 1) is appended but never used
                                        // as the cursor.
                                        if (diff > 1 && value.documents.size >= 5) {
                                            communityViewModel.lastVisiblePostProfile.value =
                                                it.document.toObject(CommunityPost::class.java).post_id
                                        }
                                        // Group posts are not listed. A post younger than a
                                        // minute, such as one just created, goes to the top; older
                                        // ones are appended in snapshot order.
                                        if (it.document.toObject(CommunityPost::class.java).group_id.isEmpty() && isAbove) {
                                            if (diff < 1) {
                                                communityViewModel.postListProfile.add(
                                                    0,
                                                    it.document.toObject(CommunityPost::class.java)
                                                )
                                            } else {
                                                communityViewModel.postListProfile.add(
                                                    it.document.toObject(
                                                        CommunityPost::class.java
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                                // Posts are refreshed only if already listed. The image url is
                                // then taken from communityUserProfile when it is not empty, and
                                // the refreshed entry is upserted into commonPostList.
                                DocumentChange.Type.MODIFIED -> {
                                    if (it.document.toObject(CommunityPost::class.java).group_id.isEmpty()) {
                                        if (communityViewModel.postListProfile.any { post -> post.post_id == it.document.toObject(CommunityPost::class.java).post_id }) {
                                            val result =
                                                communityViewModel.postListProfile.indexOfFirst { post ->
                                                    post.post_id == it.document.toObject(
                                                        CommunityPost::class.java
                                                    ).post_id
                                                }
                                            communityViewModel.postListProfile[result] =
                                                it.document.toObject(CommunityPost::class.java)
                                            if (communityViewModel.communityUserProfile.value.user_profile_image_url.isNotEmpty()) {
                                                communityViewModel.postListProfile[result].post_userImage_url =
                                                    communityViewModel.communityUserProfile.value.user_profile_image_url
                                            }
                                            if (communityViewModel.commonPostList.isEmpty()) {
                                                communityViewModel.commonPostList.add(
                                                    communityViewModel.postListProfile[result]
                                                )
                                            } else {
                                                if (communityViewModel.commonPostList.any { post -> post.post_id == it.document.toObject(CommunityPost::class.java).post_id }) {
                                                    val commonIndex =
                                                        communityViewModel.commonPostList.indexOfFirst { post ->
                                                            post.post_id == it.document.toObject(
                                                                CommunityPost::class.java
                                                            ).post_id
                                                        }
                                                    communityViewModel.commonPostList[commonIndex] =
                                                        communityViewModel.postListProfile[result]
                                                } else {
                                                    communityViewModel.commonPostList.add(
                                                        communityViewModel.postListProfile[result]
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                                DocumentChange.Type.REMOVED -> {
                                    communityViewModel.postListProfile.removeIf { post ->
                                        post.post_id == it.document.toObject(
                                            CommunityPost::class.java
                                        ).post_id
                                    }
                                }
                            }
                        }
                        // Runs once per batch that has changes, after all of them have been
                        // applied.
                        if (value.documentChanges.isNotEmpty()) {
                            if (communityViewModel.communityUserProfile.value.user_profile_image_url.isNotEmpty()) {
                                communityViewModel.postListProfile.forEach { post ->
                                    post.post_userImage_url =
                                        communityViewModel.communityUserProfile.value.user_profile_image_url
                                }
                            }
                            // Tops up the list. When the batch had at least 10 changes, a cursor
                            // id is set and fewer than 5 posts are listed, the next page is
                            // requested after the last visible post. Example: 10 added posts of
                            // which 7 are group posts leave 3 listed, so another page is fetched.
                            // The empty branch covers the case where enough posts are already
                            // listed.
                            if (value.documentChanges.size >= 10 && isAbove) {
                                if (communityViewModel.lastVisiblePostProfile.value.length > 0) {
                                    if (communityViewModel.postListProfile.isNotEmpty() && communityViewModel.postListProfile.size >= 5) {
                                    } else {
                                        communityViewModel.getPostWithPaginationProfile(
                                            communityViewModel.lastVisiblePostProfile.value,
                                            communityViewModel
                                        )
                                    }
                                }
                            }
                        }
                    } else {
                        communityViewModel.lastVisiblePostProfile.value = ""
                    }
                }
        } catch (e: java.lang.Exception) {
        }
    }

    //............................Get Post With Pagination Repository.....................
    override suspend fun getPostWithPaginationProfile(
        userId: String,
        limit: Long,
        postId: String,
        communityViewModel: CommunityViewModel
    ) {
        // Profile paging: reads the cursor post by id and, if it exists, attaches a live query for
        // the next limit posts after it, handled like getPostForProfile. There are three
        // differences. A null snapshot changes nothing, a snapshot with no changes clears
        // lastVisiblePostProfile, and commonPostList receives the freshly converted document
        // rather than the list entry carrying the image url. The top-up rule can request another
        // page through the ViewModel.
        try {
            firebaseFireStore.collection("CommunityData").document("CommunityData")
                .collection("Post")
                .document(postId).get().addOnSuccessListener { documentSnapshot ->
                    if (documentSnapshot.exists()) {
                        try {
                            firebaseFireStore
                                .collection("CommunityData")
                                .document("CommunityData")
                                .collection("Post")
                                .whereEqualTo("post_userId", userId)
                                .orderBy(
                                    "post_creation_date",
                                    Query.Direction.DESCENDING
                                )
                                .startAfter(documentSnapshot)
                                .limit(limit)
                                .addSnapshotListener { value, error ->
                                    if (value != null) {
                                        var isAbove = true
                                        value.documentChanges.forEach {
                                            when (it.type) {
                                                DocumentChange.Type.ADDED -> {
                                                    if (!communityViewModel.postListProfile.any { post -> post.post_id == it.document.toObject(CommunityPost::class.java).post_id }) {
                                                        val diff =
                                                            (Date().time - it.document.toObject(CommunityPost::class.java).post_creation_date.toDate().time) / 1000 / 60
                                                        // Same cursor rule as on the first profile page:
                                                        // posts more than one minute old in a snapshot of 5
                                                        // or more documents.
                                                        if (diff > 1 && value.documents.size >= 5) {
                                                            communityViewModel.lastVisiblePostProfile.value =
                                                                it.document.toObject(CommunityPost::class.java).post_id
                                                        }
                                                        if (it.document.toObject(CommunityPost::class.java).group_id.isEmpty() && isAbove) {
                                                            if (diff < 1) {
                                                                communityViewModel.postListProfile.add(
                                                                    0,
                                                                    it.document.toObject(
                                                                        CommunityPost::class.java
                                                                    )
                                                                )
                                                            } else {
                                                                communityViewModel.postListProfile.add(
                                                                    it.document.toObject(
                                                                        CommunityPost::class.java
                                                                    )
                                                                )
                                                            }
                                                        }
                                                    }
                                                }
                                                DocumentChange.Type.MODIFIED -> {
                                                    if (it.document.toObject(CommunityPost::class.java).group_id.isEmpty()) {
                                                        if (communityViewModel.postListProfile.any { post -> post.post_id == it.document.toObject(CommunityPost::class.java).post_id }) {
                                                            val result =
                                                                communityViewModel.postListProfile.indexOfFirst { post ->
                                                                    post.post_id == it.document.toObject(
                                                                        CommunityPost::class.java
                                                                    ).post_id
                                                                }
                                                            communityViewModel.postListProfile[result] =
                                                                it.document.toObject(CommunityPost::class.java)
                                                            if (communityViewModel.communityUserProfile.value.user_profile_image_url.length > 0) {
                                                                communityViewModel.postListProfile[result].post_userImage_url =
                                                                    communityViewModel.communityUserProfile.value.user_profile_image_url
                                                            }
                                                            if (communityViewModel.commonPostList.isEmpty()) {
                                                                communityViewModel.commonPostList.add(
                                                                    it.document.toObject(CommunityPost::class.java)
                                                                )
                                                            } else {
                                                                if (communityViewModel.commonPostList.any { post -> post.post_id == it.document.toObject(CommunityPost::class.java).post_id }) {
                                                                    val commonIndex =
                                                                        communityViewModel.commonPostList.indexOfFirst { post ->
                                                                            post.post_id == it.document.toObject(
                                                                                CommunityPost::class.java
                                                                            ).post_id
                                                                        }
                                                                    communityViewModel.commonPostList[commonIndex] =
                                                                        it.document.toObject(CommunityPost::class.java)
                                                                } else {
                                                                    communityViewModel.commonPostList.add(
                                                                        it.document.toObject(CommunityPost::class.java)
                                                                    )
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                DocumentChange.Type.REMOVED -> {
                                                    communityViewModel.postListProfile.removeIf { post ->
                                                        post.post_id == it.document.toObject(
                                                            CommunityPost::class.java
                                                        ).post_id
                                                    }
                                                }
                                            }
                                        }
                                        if (value.documentChanges.isNotEmpty()) {
                                            if (communityViewModel.communityUserProfile.value.user_profile_image_url.length > 0) {
                                                communityViewModel.postListProfile.forEach { post ->
                                                    post.post_userImage_url =
                                                        communityViewModel.communityUserProfile.value.user_profile_image_url
                                                }
                                            }
                                            if (value.documentChanges.size >= 10 && isAbove) {
                                                if (communityViewModel.lastVisiblePostProfile.value.length > 0) {
                                                    if (communityViewModel.postListProfile.isNotEmpty() && communityViewModel.postListProfile.size >= 5) {
                                                    } else {
                                                        communityViewModel.getPostWithPaginationProfile(
                                                            communityViewModel.lastVisiblePostProfile.value,
                                                            communityViewModel
                                                        )
                                                    }
                                                }
                                            }
                                        } else {
                                            communityViewModel.lastVisiblePostProfile.value = ""
                                        }
                                    }
                                }
                        } catch (e: Exception) {
                        }
                    }
                }
        } catch (e: Exception) {
        }
    }


    //...................Get Post For Notification Repository................................
    override suspend fun getPostForNotification(postId: String): Resource<DocumentSnapshot> {
        // Still Success when the post does not exist; callers must check exists() on the snapshot.
        return try {
            // The read is awaited. An exception, such as a failed read, returns Resource.Failure
            // instead of a snapshot.
            Resource.Success(
                firebaseFireStore
                    .collection("CommunityData")
                    .document("CommunityData")
                    .collection("Post")
                    .document(postId)
                    .get()
                    .await()
            )
        } catch (e: Exception) {
            Resource.Failure(e)
        }
    }

    //........................Community Day Count Repository...........................
    override suspend fun communityDayCount(communityViewModel: CommunityViewModel) {
        // Reads communityDayCount from the Tags/tags document and stores it in the ViewModel. The
        // read is not awaited. The value is set from the completion listener only when the task
        // succeeded, the document exists and the field is present and non-null. Firestore returns
        // whole numbers as Long; a value of any other type makes the cast throw, the inner catch
        // absorbs that, and the old value stays.
        try {
            firebaseFireStore.collection("Tags").document("tags")
                .get().addOnCompleteListener { task ->
                    try {
                        if (task.isSuccessful) {
                            if (task.result != null) {
                                if (task.result.exists()) {
                                    if (task.result.contains("communityDayCount") && task.result.get(
                                            "communityDayCount"
                                        ) != null
                                    ) {
                                        communityViewModel.communityDayCount.value =
                                            task.result.get("communityDayCount") as Long
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {

                    }
                }
        } catch (e: Exception) {

        }
    }

    //......................Get Notification For Community Repository......................
    override suspend fun getNotification(communityViewModel: CommunityViewModel, userId: String) {
        // Live query, with no limit, on the user's notifications, newest first; it replaces any
        // earlier one. ADDED notifications are inserted by age, MODIFIED ones are replaced by
        // notification_id, and REMOVED ones are deleted by notification_id. After any batch whose
        // first change is not a removal, sender images are requested through
        // getProfileFromStorage.
        try {
            notificationListener?.remove()
            notificationListener = firebaseFireStore
                .collection("CommunityData")
                .document("CommunityData")
                .collection("CommunityUserInfo")
                .document(userId)
                .collection("Notification")
                .orderBy("notification_creation_datetime", Query.Direction.DESCENDING)
                .addSnapshotListener { value, error ->
                    if (value != null) {
                        if (value.documentChanges.isNotEmpty()) {
                            value.documentChanges.forEach { changedDocument ->
                                when (changedDocument.type) {
                                    DocumentChange.Type.ADDED -> {
                                        // Uses whole-object equality. is_read is then copied from
                                        // the raw document field.
                                        if (!communityViewModel.notificationList.contains(changedDocument.document.toObject(CommunityNotification::class.java))) {
                                            // Age in whole minutes, computed as in
                                            // getPostForProfile. A notification at most one minute
                                            // old counts as fresh and goes to the top of the list;
                                            // older ones are appended in snapshot order.
                                            val diff =
                                                (Date().time - changedDocument.document.toObject(CommunityNotification::class.java).notification_creation_datetime.toDate().time) / 1000 / 60
                                            changedDocument.document.toObject(
                                                CommunityNotification::class.java
                                            )
                                                .also { notificationObject ->
                                                    notificationObject.is_read =
                                                        changedDocument.document.get(
                                                            "is_read"
                                                        ) as Boolean
                                                    if (diff <= 1) {
                                                        // Only a fresh notification of type accepted reloads
                                                        // the community user profile through the ViewModel;
                                                        // older accepted notifications do not.
                                                        if (notificationObject.notification_type == "accepted") {
                                                            communityViewModel.getCommunityUserProfile(
                                                                communityViewModel
                                                            )
                                                        }
                                                        communityViewModel.notificationList.add(
                                                            0,
                                                            notificationObject
                                                        )
                                                    } else {
                                                        communityViewModel.notificationList.add(
                                                            notificationObject
                                                        )
                                                    }
                                                }
                                        }
                                    }
                                    // Only notifications already in the list are replaced, with an
                                    // object rebuilt from the changed document.
                                    DocumentChange.Type.MODIFIED -> {
                                        if (communityViewModel.notificationList.any { notification -> notification.notification_id == changedDocument.document.toObject(CommunityNotification::class.java).notification_id }) {
                                            val notificationIndex =
                                                communityViewModel.notificationList.indexOfFirst { notification ->
                                                    notification.notification_id == changedDocument.document.toObject(
                                                        CommunityNotification::class.java
                                                    ).notification_id
                                                }

                                            changedDocument.document.toObject(
                                                CommunityNotification::class.java
                                            ).also { newNotificationObject ->
                                                newNotificationObject.is_read =
                                                    changedDocument.document.get(
                                                        "is_read"
                                                    ) as Boolean
                                                // The rebuilt object holds only the stored
                                                // sender_imageURL, so the image is copied from
                                                // userProfileList, matched by the old entry's
                                                // sender_id, whenever that sender is listed there.
                                                if (communityViewModel.userProfileList.any { profile -> profile.id == communityViewModel.notificationList[notificationIndex].sender_id }) {
                                                    newNotificationObject.sender_imageURL =
                                                        communityViewModel.userProfileList[communityViewModel.userProfileList.indexOfFirst { profile -> profile.id == communityViewModel.notificationList[notificationIndex].sender_id }].profileUrl
                                                }
                                                communityViewModel.notificationList[notificationIndex] =
                                                    newNotificationObject
                                            }
                                        }
                                    }
                                    // Documents deleted by deleteNotification or
                                    // removeNotification leave the list here, matched by
                                    // notification_id.
                                    DocumentChange.Type.REMOVED -> {
                                        communityViewModel.notificationList.removeIf { notification ->
                                            notification.notification_id == changedDocument.document.toObject(
                                                CommunityNotification::class.java
                                            ).notification_id
                                        }
                                    }
                                    else -> {
                                    }
                                }
                            }
                            // documentChanges is non-empty here, so index 0 exists. Only the first
                            // change's type is checked, so a mixed batch that starts with ADDED or
                            // MODIFIED still triggers the image fetch.
                            if (value.documentChanges[0].type != DocumentChange.Type.REMOVED)
                                communityViewModel.getProfileFromStorage(
                                    communityViewModel,
                                    "Notification"
                                )
                        }
                    }
                }
        } catch (e: Exception) {
        }
    }
}
