package com.ixlaren.gdmail.model;

import java.util.List;

/**
 * A mail being written: what sendOrSaveDraftMail sends or keeps as a draft.
 */
public class MailEditor {

    /**
     * The mail this one answers or forwards; the id is the name of the parameter that carries it.
     */
    public enum ReferenceType {
        NONE(null), REPLY("replyUnid"), FORWARD("forwardUnid");

        private final String id;

        ReferenceType(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Send the mail, or keep it as a draft.
     */
    public enum SubmitType {
        SEND(1), DRAFT(0);

        private final int code;

        SubmitType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private String subject;
    private String content;
    private List<MailAddress> toAddresses;
    private List<MailAddress> ccAddresses;
    private List<MailAddress> bccAddresses;
    private List<String> attachments;
    private boolean emergency;
    private boolean receipt;
    private ReferenceType referenceType;
    private String referencedMailId;
    private SubmitType submitType;

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public List<MailAddress> getToAddresses() {
        return toAddresses;
    }

    public List<MailAddress> getCcAddresses() {
        return ccAddresses;
    }

    public List<MailAddress> getBccAddresses() {
        return bccAddresses;
    }

    public List<String> getAttachments() {
        return attachments;
    }

    public boolean isEmergency() {
        return emergency;
    }

    public boolean isReceipt() {
        return receipt;
    }

    public ReferenceType getReferenceType() {
        return referenceType;
    }

    public String getReferencedMailId() {
        return referencedMailId;
    }

    public SubmitType getSubmitType() {
        return submitType;
    }
}
