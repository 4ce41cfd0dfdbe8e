package com.renlefen.domain

/**
 * Object representing the home screen API response.
 */
data class Home(val topBanners: List<HomeBanner>?,
                val content: List<HomeContent>?)
