package com.ixlaren.view.imageeditor.bean;

/**
 * The outcome of editing a picked image, handed to the selector's edit callback.
 */
public class EditorResult {
}
