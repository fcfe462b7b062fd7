package com.ixlaren.mmbusinesslogiclayer.message.bean;

/**
 * A mention of the signed-in user in a chat: who mentioned the user, and how many messages back
 * from the newest the mention is (1 = the newest); prompt says whether the chat shows it.
 */
public class AtBean {

    private boolean prompt;
    private int promptPosition;
    private String promptUserId;
    private String promptUserName;

    public boolean isPrompt() {
        return prompt;
    }

    public void setPrompt(boolean prompt) {
        this.prompt = prompt;
    }

    public int getPromptPosition() {
        return promptPosition;
    }

    public void setPromptPosition(int promptPosition) {
        this.promptPosition = promptPosition;
    }

    public String getPromptUserId() {
        return promptUserId;
    }

    public void setPromptUserId(String promptUserId) {
        this.promptUserId = promptUserId;
    }

    public String getPromptUserName() {
        return promptUserName;
    }

    public void setPromptUserName(String promptUserName) {
        this.promptUserName = promptUserName;
    }
}
