/*
 * Receives a tap on a chat list row: the row's user ID and chat ID, the context and the position.
 */
package listeners;

import android.content.Context;

public interface ChatItemClickListener {
    void onItemClick(String userId, String chatId, Context context, int position);
}
