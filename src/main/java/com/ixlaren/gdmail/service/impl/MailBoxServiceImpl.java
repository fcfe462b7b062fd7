/*
 * Reads and refreshes the folders of a mail account. localMailBoxes reads straight from
 * MailBoxDao. listMailBox posts accountId and folderId to the server. Its doConvert stores the
 * folders it receives through MailBoxDao.recreateAll, and only then returns them. So the table is
 * refreshed before the caller's listener gets the list.
 */
package com.ixlaren.gdmail.service.impl;

import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.ixlaren.api.ActionListener;
import com.ixlaren.common.util.Attributes;
import com.ixlaren.gdmail.dao.MailBoxDao;
import com.ixlaren.gdmail.model.GdModel;
import com.ixlaren.gdmail.model.GdModelListener;
import com.ixlaren.gdmail.model.MailBox;
import com.ixlaren.gdmail.service.MailBoxService;
import com.ixlaren.http.Cancelable;
import com.ixlaren.http.request.PostRequest;
import com.ixlaren.oaoperation.service.impl.BaseCaHttpService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The folders of a mail account from the mail server, kept in the MailBox table.
 */
@Singleton
public class MailBoxServiceImpl extends BaseCaHttpService implements MailBoxService {

    /**
     * Injected by Guice; it is the device-side store that both methods use.
     */
    @Inject
    MailBoxDao mailBoxDao;

    @Override
    public List<MailBox> localMailBoxes(String accountId, String folderId) {
        return mailBoxDao.query(accountId, folderId);
    }

    @Override
    public Cancelable listMailBox(final String accountId, final String folderId, ActionListener<List<MailBox>> listener) {
        return tokenRetriever.httpTokenService(new PostRequest()
                .url(buildCaUrlWithSuffix("/api/v2/oak/mail/folderlist"))
                .addParam("accountId", accountId)
                .addParam("folderId", folderId), new GdModelListener<List<MailBox>>(listener) {
            @Override
            public List<MailBox> doConvert(GdModel model, Attributes data) throws IOException {
                // The anonymous TypeToken keeps the generic List<MailBox> type, so Gson can build
                // MailBox elements and not plain maps.
                List<MailBox> boxes = model.asClz("list", new TypeToken<List<MailBox>>() {
                }.getType());
                // An answer with no "list" counts as an empty one. recreateAll still runs, and the
                // caller never gets null.
                if (boxes == null) {
                    boxes = new ArrayList<MailBox>();
                }
                // Each box is stamped with the accountId of the request, so the stored rows carry
                // the account that localMailBoxes later queries by.
                for (MailBox box : boxes) {
                    box.setAccountId(accountId);
                }
                // This runs inside the conversion, before the result is handed on. A caller that
                // reads localMailBoxes in its listener therefore sees the new rows.
                mailBoxDao.recreateAll(accountId, folderId, boxes);
                return boxes;
            }
        });
    }
}
