/*
 * Fills MediaChatActivity's annotated fields from the extras of the Intent that started it.
 * Object-typed extras (the three users, the image service and the participant list) arrive as JSON
 * strings and are parsed by a JsonService that is looked up from XRouter on every inject call.
 * Plain String extras are copied as they are. After each assignment a null field only writes an
 * error log and nothing is thrown, so the activity still runs with missing values. The class sits
 * in the activity's package because it writes the activity's package-private fields directly.
 */
package com.ixlaren.memobile.voiplib;

import android.util.Log;

import com.ixlaren.annotations.model.TypeWrapper;
import com.ixlaren.memobile.NamedUser;
import com.ixlaren.memobile.image.TypedImageService;
import com.ixlaren.xrouter.launcher.XRouter;
import com.ixlaren.xrouter.service.JsonService;
import com.ixlaren.xrouter.template.XInjector;

import java.util.List;

/**
 * Injects the autowired fields of MediaChatActivity; must be
 * put in the same package of the target.
 */

public class MediaChatActivity$$XRouter$$Autowired implements XInjector {
private JsonService jsonService;
  @Override
  public void inject(Object target) {
    // The result is null when no JsonService is registered. In that case every JSON-backed field
    // below keeps the value it already had (null on first inject) and logs twice: once for the
    // missing service and once for the null field.
    jsonService = XRouter.get().navigation(JsonService.class);
    MediaChatActivity substitute = (MediaChatActivity)target;
    if (jsonService != null) {
    // The anonymous TypeWrapper subclass captures the full generic type at runtime and hands it to
    // the parser. An absent extra passes null to parseObject, and what the parser returns for null
    // decides the field's value.
    substitute.source = (NamedUser)jsonService.parseObject(substitute.getIntent().getStringExtra("source"), new TypeWrapper<NamedUser>(){}.getType());
    } else {
      Log.e("XRouter::","You want automatic inject the field 'source' in class 'MediaChatActivity' , then you should implement 'JsonService' to support object auto inject!");
    }
    if (null == substitute.source) {
      Log.e("XRouter::", "The field 'source' is null, in class '" + MediaChatActivity.class.getName() + "!");
    }
    if (jsonService != null) {
    substitute.target = (NamedUser)jsonService.parseObject(substitute.getIntent().getStringExtra("target"), new TypeWrapper<NamedUser>(){}.getType());
    } else {
      Log.e("XRouter::","You want automatic inject the field 'target' in class 'MediaChatActivity' , then you should implement 'JsonService' to support object auto inject!");
    }
    if (null == substitute.target) {
      Log.e("XRouter::", "The field 'target' is null, in class '" + MediaChatActivity.class.getName() + "!");
    }
    if (jsonService != null) {
    substitute.self = (NamedUser)jsonService.parseObject(substitute.getIntent().getStringExtra("self"), new TypeWrapper<NamedUser>(){}.getType());
    } else {
      Log.e("XRouter::","You want automatic inject the field 'self' in class 'MediaChatActivity' , then you should implement 'JsonService' to support object auto inject!");
    }
    if (null == substitute.self) {
      Log.e("XRouter::", "The field 'self' is null, in class '" + MediaChatActivity.class.getName() + "!");
    }
    // String extras need no parser, so these fields are filled even when no JsonService exists. A
    // missing extra leaves the field null.
    substitute.voipType = substitute.getIntent().getStringExtra("voipType");
    if (null == substitute.voipType) {
      Log.e("XRouter::", "The field 'voipType' is null, in class '" + MediaChatActivity.class.getName() + "!");
    }
    substitute.voipMediaType = substitute.getIntent().getStringExtra("voipMediaType");
    if (null == substitute.voipMediaType) {
      Log.e("XRouter::", "The field 'voipMediaType' is null, in class '" + MediaChatActivity.class.getName() + "!");
    }
    substitute.callId = substitute.getIntent().getStringExtra("callId");
    if (null == substitute.callId) {
      Log.e("XRouter::", "The field 'callId' is null, in class '" + MediaChatActivity.class.getName() + "!");
    }
    if (jsonService != null) {
    substitute.typedImageService = (TypedImageService)jsonService.parseObject(substitute.getIntent().getStringExtra("typedImageService"), new TypeWrapper<TypedImageService>(){}.getType());
    } else {
      Log.e("XRouter::","You want automatic inject the field 'typedImageService' in class 'MediaChatActivity' , then you should implement 'JsonService' to support object auto inject!");
    }
    if (null == substitute.typedImageService) {
      Log.e("XRouter::", "The field 'typedImageService' is null, in class '" + MediaChatActivity.class.getName() + "!");
    }
    if (jsonService != null) {
    // Only an anonymous subclass like this keeps the NamedUser element type of the list. A plain
    // class literal would give the parser just List.
    substitute.participants = (List<NamedUser>)jsonService.parseObject(substitute.getIntent().getStringExtra("participants"), new TypeWrapper<List<NamedUser>>(){}.getType());
    } else {
      Log.e("XRouter::","You want automatic inject the field 'participants' in class 'MediaChatActivity' , then you should implement 'JsonService' to support object auto inject!");
    }
    if (null == substitute.participants) {
      Log.e("XRouter::", "The field 'participants' is null, in class '" + MediaChatActivity.class.getName() + "!");
    }
    substitute.voipChattingSourceAction = substitute.getIntent().getStringExtra("voipChattingSourceAction");
    if (null == substitute.voipChattingSourceAction) {
      Log.e("XRouter::", "The field 'voipChattingSourceAction' is null, in class '" + MediaChatActivity.class.getName() + "!");
    }
  }
}
