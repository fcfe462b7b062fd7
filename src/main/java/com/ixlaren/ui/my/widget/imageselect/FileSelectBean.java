/*
 * Serializable carrier for a photo pick sent by broadcast. MultiImageSelectorActivity.storePhoto
 * fills it with the photo function type, the items that were copied successfully and the quality
 * chosen at submit, then broadcasts it as chat_select_file_send.
 */
package com.ixlaren.ui.my.widget.imageselect;

import com.android.miracle.app.util.image.ImageOprateUtils;
import com.ixlaren.bean.ImageItem;
import com.ixlaren.ui.chat.view.ChatView;

import java.io.Serializable;
import java.util.List;

public class FileSelectBean implements Serializable {
  ChatView.FuntionEnum type;
  /**
   * After storePhoto runs, each item's image path points at its thumbnail copy, not at the picked
   * source file.
   */
  List<ImageItem> imageSelectList;
  ImageOprateUtils.IMAGE_QUAITY sendquality;

  public ChatView.FuntionEnum getType() {
    return type;
  }

  public void setType(ChatView.FuntionEnum type) {
    this.type = type;
  }

  public ImageOprateUtils.IMAGE_QUAITY getSendquality() {
    return sendquality;
  }

  public void setSendquality(ImageOprateUtils.IMAGE_QUAITY sendquality) {
    this.sendquality = sendquality;
  }

  public List<ImageItem> getImageSelectList() {
    return imageSelectList;
  }

  public void setImageSelectList(List<ImageItem> imageSelectList) {
    this.imageSelectList = imageSelectList;
  }
}
