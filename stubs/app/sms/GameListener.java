package app.sms;

/**
 * Stand-in for the callback interface of the SMS SDK the game was built against; the SDK itself
 * is not part of this project and is not rebuilt here. GameLogic implements it and passes itself
 * to SmsSender, which reports the outcome of each queued message through onDialogResult.
 */
public interface GameListener {
    /**
     * Reports the outcome of one message queued with SmsSender.enqueue.
     *
     * @param address the destination the message was queued for
     * @param text    the message body
     * @param info    a short note on the outcome (may be null)
     * @param sent    true only if the message was sent
     */
    void onDialogResult(String address, String text, String info, boolean sent);
}
