package com.my.peiyinapp.bl.bizinterface.model;

/**
 * The categories of the text samples (request 1026); the same shape as the recording sample ones.
 */
public class TextSamplesType extends RecordSamplesType {
}
