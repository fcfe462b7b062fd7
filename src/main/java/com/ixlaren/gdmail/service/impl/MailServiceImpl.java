/*
 * Runs mail operations against a remote HTTP mail service and keeps a local mail store (mailDao)
 * in step with the results. Every remote call goes through tokenRetriever with a PostRequest, and
 * a GdModelListener converts the reply before the caller's listener is notified. Listing and
 * search replies are stamped with account and folder, then written to the store; trash operations
 * delete the matching local rows after the server succeeds. listPageMail blocks on a fixed pool,
 * chaining a mailbox refresh and then searchMail. Sending turns a MailEditor into form fields plus
 * optional file uploads.
 */
package com.ixlaren.gdmail.service.impl;

import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.ixlaren.api.ActionListener;
import com.ixlaren.api.support.PlainActionFuture;
import com.ixlaren.common.Strings;
import com.ixlaren.common.util.Attributes;
import com.ixlaren.JimException;
import com.ixlaren.gdmail.dao.MailDao;
import com.ixlaren.gdmail.model.GdModel;
import com.ixlaren.gdmail.model.GdModelListener;
import com.ixlaren.gdmail.model.Mail;
import com.ixlaren.gdmail.model.MailAddress;
import com.ixlaren.gdmail.model.MailBox;
import com.ixlaren.gdmail.model.MailEditor;
import com.ixlaren.gdmail.model.PageMails;
import com.ixlaren.gdmail.model.TrashBoxAction;
import com.ixlaren.gdmail.service.MailBoxService;
import com.ixlaren.gdmail.service.MailService;
import com.ixlaren.http.Cancelable;
import com.ixlaren.http.request.PostRequest;
import com.ixlaren.http.request.ProgressCallback;
import com.ixlaren.http.request.UploadKeyFile;
import com.ixlaren.oaoperation.service.impl.BaseCaHttpService;
import com.ixlaren.settings.Settings;
import com.ixlaren.threadPool.ThreadPool;
import com.ixlaren.utils.JoinUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 邮件业务服务接口实现类
 * */
public class MailServiceImpl extends BaseCaHttpService implements MailService {
    /**
     * Supplies the fixed executor on which listPageMail runs its blocking, future-waiting body, so
     * that work stays off the caller's thread.
     */
    @Inject
    ThreadPool threadPool;
    /**
     * Read only by listRecentContacts, for the default contact count when the caller passes a size
     * of zero or less.
     */
    @Inject
    Settings settings;
    /**
     * Local mail store: filled by listMail and searchMail, and cleaned by the two trash operations
     * after the server reports success.
     */
    @Inject
    MailDao mailDao;
    /**
     * Gives listPageMail both the locally cached and the freshly fetched folder mail counts that
     * it uses to adjust page indexes.
     */
    @Inject
    MailBoxService mailBoxService;

    @Override
    public List<Mail> localMails(String accountId, String folderId, String fromUnid, String toUnid, int limit, boolean timeDesc) {
        // Reads only the local store with no keyword filter; no network request is made.
        return localMails(accountId,folderId,fromUnid,toUnid,null,limit,timeDesc);
    }

    @Override
    public List<Mail> localMails(String accountId, String folderId, String fromUnid, String toUnid, String keyword, int limit, boolean timeDesc) {
        // Served entirely from the DAO, so results reflect only what earlier listMail or
        // searchMail calls stored.
        return mailDao.query(accountId,folderId,fromUnid,toUnid,keyword,limit,timeDesc);
    }

    @Override
    public Mail localMail(String accountId, String unid) {
        // Looks up one stored mail by account and unid without contacting the server.
        return mailDao.query(accountId,unid);
    }

    @Override
    public Cancelable listMail(
            final String accountId, final String folderId
            , final String fromID, final long fromDate //from 是开始timestamp
            , final int count, final ActionListener<List<Mail>> listener) {
        //from 是开始timestamp 获取fromDate之前的，还是之后的
        return listMail(accountId, folderId, fromID, fromDate, count, fromDate != 0, listener);
    }

    @Override
    public Cancelable listMail(
            final String accountId,
            final String folderId, final String fromID, final long fromDate //from 是开始timestamp
            , final int count, final boolean earlier, final ActionListener<List<Mail>> listener) {
        // An empty or null fromID is sent as null. The reply is converted on success, and the
        // converted mails are persisted before the listener receives them.
        return tokenRetriever.httpTokenService(new PostRequest()
                .url(buildCaUrlWithSuffix("/api/v2/oak/mail/maillistbyid"))
                .addParam("folderId", folderId)
                .addParam("fromID", fromID == null || fromID.isEmpty() ? null : fromID)
                .addParam("action", earlier ? "up" : "down")
                .addParam("pageSize", count) //GDMail获取邮件列表数目
                .addParam("fromDate", fromDate), new GdModelListener<List<Mail>>(listener) {
            @Override
            public List<Mail> doConvert(GdModel model, Attributes data) throws IOException {
                // A missing "list" becomes an empty list, so the store write and the listener
                // never receive null.
                List<Mail> mails = model.asClz("list", new TypeToken<List<Mail>>() {
                }.getType());
                if (mails == null) {
                    mails = new ArrayList<Mail>();
                }
                // Each mail is stamped with the request's account and folder before storage, so
                // the stored rows belong to the queried folder.
                for (Mail mail : mails) {
                    mail.setAccountId(accountId);
                    mail.setFolderId(folderId);
                }
                //更新数据库
                mailDao.createList(mails);
                return mails;
            }
        });
    }

    @Override
    public Cancelable searchMail(final String accountId, final String folderId
            , final int pageIndex, final int pageSize, final String searchKey, final ActionListener<List<Mail>> listener) {
        // Page-based fetch, optionally filtered by a search key; an empty key is sent as null.
        // listPageMail calls it with a null key to load a plain page.
        return tokenRetriever.httpTokenService(new PostRequest()
                .url(buildCaUrlWithSuffix("/api/v2/oak/mail/maillist"))
                .addParam("folderId", folderId)
                .addParam("pageIndex", pageIndex)
                .addParam("pageSize", pageSize)
                .addParam("searchKey", searchKey == null || searchKey.isEmpty() ? null : searchKey)
                , new GdModelListener<List<Mail>>(listener) {
            @Override
            public List<Mail> doConvert(GdModel model, Attributes data) throws IOException {
                // Same handling as listMail: a null list becomes empty, and the mails are stamped
                // and stored before they are returned.
                List<Mail> mails = model.asClz("list", new TypeToken<List<Mail>>() {
                }.getType());
                if (mails == null) {
                    mails = new ArrayList<Mail>();
                }
                for (Mail mail : mails) {
                    mail.setAccountId(accountId);
                    mail.setFolderId(folderId);
                }
                //更新数据库
                mailDao.createList(mails);
                return mails;
            }
        });
    }

    @Override
    public Cancelable listPageMail(String accountId, String folderId, int folderMailCount, Boolean next, int page, int pageSize, ActionListener<PageMails> listener) {
        // The body blocks twice, on the mailbox future and then on the mails future, so it runs on
        // the fixed pool through tokenRetryService rather than inline.
        return tokenRetriever.tokenRetryService(threadPool.fixed(),token -> {
            // Any page of 1 or less is treated as page 1.
            int oldPageIndex = page <= 1?1:page;
            // The old mail count comes from the caller, or else from the locally stored mailbox
            // record; if neither is positive, it is 0.
            int oldMailCount = folderMailCount ;
            if(oldMailCount <= 0){
                List<MailBox> oldMailBoxes = mailBoxService.localMailBoxes(accountId,folderId);
                if(oldMailBoxes != null && !oldMailBoxes.isEmpty()){
                    oldMailCount = oldMailBoxes.get(0).getMailCount();
                }
            }
            if(oldMailCount <= 0){
                oldMailCount = 0;
            }
            // Ceiling division gives the page count: 45 mails with pageSize 20 gives (45+19)/20 =
            // 3 pages, and 0 mails gives 0, which is raised to 1 on the next line.
            int oldPageCount = (oldMailCount + pageSize - 1) / pageSize;
            oldPageCount = oldPageCount <= 0? 1:oldPageCount;


            //获取当前最新的邮件信息
            PlainActionFuture<List<MailBox>> mailBoxesFuture = PlainActionFuture.newFuture();
            // Waits synchronously for the server's current mailbox info for this folder.
            mailBoxService.listMailBox(accountId,folderId,mailBoxesFuture);
            List<MailBox> mailBoxes = mailBoxesFuture.actionGet();
            // Without mailbox info there is no new count, so the task fails with an IOException
            // instead of guessing a page.
            if(mailBoxes == null || mailBoxes.isEmpty()){
                throw new IOException("No mail box info found for folderId " + folderId);
            }
            MailBox newMailBox = mailBoxes.get(0);
            // Unlike the old count, this is not raised to 1, so an empty folder yields 0 pages.
            int newPageCount = (newMailBox.getMailCount() + pageSize - 1) / pageSize;

            int newPageIndex;
            if(next == null){
                newPageIndex = oldPageIndex;
            }else{
                // The index is shifted by the number of pages added or removed since the old
                // count, then moved one step. Example: page 2 of 3 old pages, now 4 pages,
                // next=true gives 2+4-3+1 = 4. A null next keeps the old index unshifted.
                newPageIndex = oldPageIndex + newPageCount - oldPageCount;
                if(next){
                    newPageIndex++;
                }else{
                    newPageIndex--;
                }
            }
            // The upper clamp runs before the lower one. When the server reports 0 mails,
            // newPageCount is 0 and the index still ends at 1.
            if(newPageIndex > newPageCount){
                newPageIndex = newPageCount;
            }
            if(newPageIndex < 1){
                newPageIndex = 1;
            }

            PlainActionFuture<List<Mail>> mailsFuture = PlainActionFuture.newFuture();
            // Reuses searchMail, so the fetched page is also written to the local store; the
            // result carries the clamped index and the fresh mailbox.
            searchMail(accountId,folderId,newPageIndex,pageSize,null,mailsFuture);
            List<Mail> mails = mailsFuture.actionGet();
            return new PageMails(newPageIndex,mails,newMailBox);
        },listener);


    }

    @Override
    public Cancelable mail2TrashBox(String accountId, String mailUnid, ActionListener<Boolean> listener) {
        // Wraps the single id so that both overloads share the same blank check and local cleanup.
        return mail2TrashBox(accountId, Collections.singletonList(mailUnid), listener);
    }

    @Override
    public Cancelable mail2TrashBox(final String accountId, final List<String> UNIDs, ActionListener<Boolean> listener) {
        // Ids are joined with ";" into one parameter. If the joined string is blank, the listener
        // fails synchronously and no request is sent.
        String unid = JoinUtils.join(UNIDs, ";");
        if (Strings.isBlank(unid)) {
            listener.onFailure(new JimException("Delete Empty Mail UNID !!!"));
            return Cancelable.EMPTY;
        }
        return tokenRetriever.httpTokenService(new PostRequest()
                .url(buildCaUrlWithSuffix("/api/v2/oak/mail/maildelete"))
                .addParam("unid", unid)
                , new GdModelListener<Boolean>(listener) {
            @Override
            public Boolean doConvert(GdModel model, Attributes data) throws IOException {
                // Runs only after the server succeeds; null ids are skipped, and deletion is keyed
                // by account and unid alone, across all folders.
                for (String unid : UNIDs) {
                    if (unid != null) {
                        mailDao.delete(accountId, unid);
                    }
                }
                return true;
            }
        });
    }

    @Override
    public Cancelable trashBoxMailOperation(String accountId, String folderId, String unid, TrashBoxAction action, ActionListener<Boolean> listener) {
        // A null unid gives an empty list, which the list overload turns into a null "unid"
        // parameter.
        List<String> ids = new ArrayList<>();
        if(unid != null){
            ids.add(unid);
        }
        return trashBoxMailOperation(accountId,folderId,ids,action,listener);
    }

    @Override
    public Cancelable trashBoxMailOperation(final String accountId ,final String folderId,final List<String> UNIDs, TrashBoxAction action, ActionListener<Boolean> listener) {
        // Unlike mail2TrashBox, a blank id string does not fail; the request is still sent, with
        // unid null and only the operation set.
        String unid = JoinUtils.join(UNIDs, ";");
        if (Strings.isBlank(unid)) {
            unid = null;
        }
        return tokenRetriever.httpTokenService(new PostRequest()
                .url(buildCaUrlWithSuffix("/api/v2/oak/mail/mailtrash"))
                .addParam("operation", action.getAction())
                .addParam("unid", unid)
                , new GdModelListener<Boolean>(listener) {
            @Override
            public Boolean doConvert(GdModel model, Attributes data) throws IOException {
                // Local deletes here are limited to the given folder, and nothing is deleted when
                // UNIDs is null.
                if(UNIDs != null){
                    for(String unid : UNIDs){
                        if(unid != null) {
                            mailDao.delete(accountId,folderId,unid);
                        }
                    }
                }

                return true;
            }
        });
    }

    @Override
    public Cancelable sendOrSaveDraftMail(final MailEditor mailEditor, ActionListener<Boolean> listener) {
        // On failure the listener is told synchronously and the method returns null, before any
        // request or file handling.
        Exception ex = validateEditor(mailEditor);
        if(ex != null){
            listener.onFailure(ex);
            return null;
        }
        PostRequest request = new PostRequest()
                .url(buildCaUrlWithSuffix("/api/v2/oak/mail/mailsubmit"));

        //处理文件
        List<String> paths = mailEditor.getAttachments();
        List<UploadKeyFile> files = new ArrayList<>();
        if(paths !=null && !paths.isEmpty()){
            // Paths that do not exist on disk are silently left out of the upload.
            for (String path : paths){
                File src = new File(path);
                if(src.exists()){
                    files.add(new UploadKeyFile(src));
                }
            }
        }
        // A multipart upload with request progress reporting is set up only when at least one
        // existing file remains.
        if (!files.isEmpty()) {
            request.formUpload(files).listenRequestProgress(true);
        }

        // Form fields come from compile, and progress reporting uses CertainTimesStrategy(100).
        // The reply body is ignored, success maps to true, and the local store is not touched.
        return tokenRetriever.httpTokenService(request.params(compile(mailEditor)).pcStrategy(new ProgressCallback.CertainTimesStrategy(100)), !files.isEmpty()
                , new GdModelListener<Boolean>(listener) {
            @Override
            public Boolean doConvert(GdModel model, Attributes data) throws IOException {
                return true;
            }
        });
    }

    /**
     * The checks run in order and the first failure wins, so a null editor is reported before any
     * field. Only null is tested: an empty subject or content passes. Returns null when the editor
     * is valid.
     */
    private Exception validateEditor(MailEditor editor){
        Exception result = null;
        if(editor == null){
            result = new JimException("参数为空!");
        }else if(editor.getSubject() == null){
            result = new JimException("邮件主题为空!");
        }else if(editor.getContent() == null){
            result = new JimException("邮件内容为空!");
        }else if(editor.getToAddresses() == null || editor.getToAddresses().isEmpty()){
            result = new JimException("邮件收件人为空!");
        }else if(editor.getSubmitType() == null){
            result = new JimException("邮件提交类型为空!");
        }
        return result;
    }

    /**
     * A null or empty list returns null, so compile omits the field. A non-empty list whose
     * entries all lack an email returns "", and that is still sent.
     */
    private String compileMailAddress(List<MailAddress> addresses){
        if(addresses == null || addresses.isEmpty()){
            return null;
        }
        StringBuilder addressString = new StringBuilder();
        for(int i = 0;i<addresses.size();i++){
            MailAddress address = addresses.get(i);
            if(address == null){
                continue;
            }

            String email = address.getEmail();
            if(email == null){
                continue;
            }
            // The separator is added only between emails that are kept, so skipped entries
            // leave no trailing ";". For example, [a, b, null] gives "a;b".
            if(addressString.length() > 0){
                addressString.append(";");
            }
            addressString.append(email);
        }
        return addressString.toString();
    }

    /**
     * Builds the form map for mailsubmit. Optional address fields are added only when
     * compileMailAddress returns non-null.
     */
    private Map<String,Object> compile(MailEditor editor){
        Map<String,Object> params = new HashMap<>();
        params.put("subject",editor.getSubject());
        params.put("content",editor.getContent());
        String toAddress = compileMailAddress(editor.getToAddresses());
        if(toAddress !=null){
            params.put("toUser",toAddress);
        }
        String ccAddress = compileMailAddress(editor.getCcAddresses());
        if(ccAddress != null){
            params.put("toCC",ccAddress);
        }
        String bccAddress = compileMailAddress(editor.getBccAddresses());
        if(bccAddress != null){
            params.put("toBCC",bccAddress);
        }
        // Booleans are sent as 1 or 0, not as true or false.
        params.put("emergency",editor.isEmergency()?1:0);
        params.put("receipt",editor.isReceipt()?1:0);
        MailEditor.ReferenceType type = editor.getReferenceType();
        // The reference type's id is itself the parameter name, with the referenced mail id as its
        // value; a NONE or null type adds no field.
        if(type != null && type != MailEditor.ReferenceType.NONE){
            params.put(type.getId(),editor.getReferencedMailId());
        }
        if(editor.getSubmitType() != null){
            params.put("submitType",editor.getSubmitType().getCode());
        }
        return params;
    }

    @Override
    public Cancelable listRecentContacts(int size,ActionListener<List<MailAddress>> listener) {
        // A positive size is used as is; otherwise the "mail.limit.listRecentContacts" setting
        // applies, falling back to "50".
        String limit = "50";
        if(size <= 0 ){
            limit = settings.getString("mail.limit.listRecentContacts",limit);
        }else{
            limit = String.valueOf(size);
        }
        return tokenRetriever.httpTokenService(
                new PostRequest()
                        .url(buildCaUrlWithSuffix("/api/v2/oak/mail/getRecentContacts"))
                        .addParam("returnCount", limit)
                , new GdModelListener<List<MailAddress>>(listener) {
                    @Override
                    public List<MailAddress> doConvert(GdModel model, Attributes data) throws IOException {
                        // Entries without an email are dropped. The LinkedHashMap keeps each
                        // email's first position but the last entry's value. Example: [x(A), y,
                        // x(B)] gives [x(B), y].
                        List<MailAddress> addresses = model.asClz("list", new TypeToken<List<MailAddress>>() {
                        }.getType());
                        if (addresses == null) {
                            addresses = new ArrayList<MailAddress>();
                        }
                        //最终返回结果不能有邮箱相同的
                        Map<String ,MailAddress> result = new LinkedHashMap<>();
                        for(MailAddress address : addresses){
                            if(address.getEmail() != null){
                                result.put(address.getEmail(),address);
                            }
                        }
                        return new ArrayList<>(result.values());
                    }
                });
    }


}
