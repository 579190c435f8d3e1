package com.my.peiyinapp.listener;

/**
 * A TextToaster, so TextToastHelper can be handed this.
 */
public interface ReportTask extends TextToaster {
}
