// Stand-in for the slide item of the image slider library com.ahmadveb.itdev88.utils.imageslider,
// which no package registry serves. Written from the app's calls: one slide is an image URL and a title.
package com.ahmadveb.itdev88.utils.imageslider

class ImageSliderItem(val imageUrl: String?, val title: String?)
