package com.rennerel.plantid.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rennerel.plantid.database.model.BlogTable
import com.rennerel.plantid.repository.BlogRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The blogs the user saved (Room only): the blogs screen lists allBlog and its rows save/remove.
 */
@HiltViewModel
class BlogViewModel @Inject constructor(
    private val blogRepository: BlogRepository
) : ViewModel() {

    val allBlog = blogRepository.readAllBlog()

    fun saveBlog(blogId: String) = viewModelScope.launch {
        blogRepository.saveBlog(BlogTable(blogId))
    }

    fun removeBlog(blogId: String) = viewModelScope.launch {
        blogRepository.removeBlog(blogId)
    }
}
