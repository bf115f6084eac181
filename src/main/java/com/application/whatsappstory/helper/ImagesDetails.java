package com.application.whatsappstory.helper;

/**
 * Details of one saved story image. The saved galleries keep a list of these, which nothing fills.
 */
public class ImagesDetails {
}
