/*
 * Converts a Message to a MessageOrm row and back, using GsonUtils for the JSON. transform copies
 * the header fields to columns, stores the body as its own JSON string and the whole model as JSON
 * in detail. untransformed parses detail first and then lets each column value overwrite it.
 */
package com.ixlaren.mmbusinesslogiclayer.db.table;

import com.google.gson.reflect.TypeToken;
import com.ixlaren.common.util.GsonUtils;
import com.ixlaren.message.model.Message;
import com.ixlaren.mmbusinesslogiclayer.mapper.AbstractTransformer;

import java.util.Map;

/**
 * {@link Message} to and from its table row {@link MessageOrm}: the columns of MESSAGE (the body
 * as JSON in MESSAGE), the whole message as JSON in DETAIL.
 */
public class MessageOrmTransformer extends AbstractTransformer<Message, MessageOrm> {

    @Override
    public MessageOrm transform(Message model) {
        if (model == null) {
            return null;
        }
        MessageOrm orm = new MessageOrm();
        orm.setId(model.getId());
        orm.setType(model.getType());
        orm.setMsgType(model.getMsgType());
        orm.setSourceId(model.getSourceId());
        orm.setSourceName(model.getSourceName());
        orm.setTargetId(model.getTargetId());
        orm.setTargetName(model.getTargetName());
        orm.setGroupId(model.getGroupId());
        orm.setGroupName(model.getGroupName());
        orm.setTime(model.getTime());
        // A null body is stored as a null column without calling GsonUtils.
        orm.setMessage(model.getMessage() == null ? null : GsonUtils.toJson(model.getMessage()));
        orm.setDetail(GsonUtils.toJson(model));
        return orm;
    }

    @Override
    public Message untransformed(MessageOrm orm) {
        if (orm == null) {
            return null;
        }
        // Starting from detail keeps the fields that have no column of their own; a row without
        // detail starts from an empty Message instead.
        Message model = orm.getDetail() == null ? new Message() : GsonUtils.<Message>toClass(orm.getDetail(), Message.class);
        model.setId(orm.getId());
        model.setType(orm.getType());
        // A null column reads back as 0 here, and time below does the same.
        model.setMsgType(orm.getMsgType() == null ? 0 : orm.getMsgType());
        model.setSourceId(orm.getSourceId());
        model.setSourceName(orm.getSourceName());
        model.setTargetId(orm.getTargetId());
        model.setTargetName(orm.getTargetName());
        model.setGroupId(orm.getGroupId());
        model.setGroupName(orm.getGroupName());
        model.setTime(orm.getTime() == null ? 0 : orm.getTime());
        if (orm.getMessage() != null) {
            // The TypeToken gives Gson the full Map<String, Object> type, which erasure would
            // otherwise lose. When the body column is null, the body parsed from detail stays.
            model.setMessage(GsonUtils.<Map<String, Object>>toClass(orm.getMessage(),
                    new TypeToken<Map<String, Object>>() {
                    }.getType()));
        }
        return model;
    }
}
