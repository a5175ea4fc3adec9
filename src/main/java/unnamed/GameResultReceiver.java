/*
 * Reacts to two broadcasts for a running TicTacToe screen: incoming SMS, and send results carrying
 * the R.string.social_sent action. Incoming messages accepted by SmsReceiver.isWeezyMessage whose
 * second and third words are game and ttt go to TicTacToe as a chat message, a cancel or a move.
 * Send results count only for the last part of a message. A chat message is then confirmed or
 * rolled back in chatAdapter. A game action held in game.pendingAction is written to the board
 * keys in AppDataStore or reported as failed, and is then cleared.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.sms.social.weezy.R;
import com.sms.social.weezy.TicTacToe;
import com.sms.social.weezy.broadcast.SmsReceiver;

public final class GameResultReceiver extends BroadcastReceiver {
   /**
    * The activity whose adapter, message input, stored keys and pendingAction the handlers read
    * and change; it is also the Context for strings and toasts.
    */
   private TicTacToe game;
   
   public GameResultReceiver(TicTacToe context) {
      game = context;
   }
   
   /** {@inheritDoc} */
   @Override
   public final void onReceive(Context context, Intent intent) {
      // A null action skips all handling; the two action checks below are separate ifs, not else
      // branches.
      String action = intent.getAction();
      try {
         if (action != null) {
            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
               String[] map = MmsSmsSender.extractSmsFromBundle(intent
                     .getExtras());
               String mNumber = map[0];
               String mBody = map[1];
               if (SmsReceiver.isWeezyMessage(mBody)) {
                  // The body is split on single spaces and needs at least four words. For words
                  // [first, "game", "ttt", "b2"] the fourth word b2 is passed on as the move,
                  // while "msg" or "cancel" in that place go to their own handlers.
                  String[] segments = mBody.split(" ");
                  if (segments.length > 3) {
                     if (segments[1].equals("game") && segments[2].equals("ttt")) {
                        if (segments[3].equals("msg")) {
                           // Chat messages hand over the whole body, not only the fourth word.
                           TicTacToe.onMessageReceived(game, mNumber, mBody);
                        } else if (segments[3].equals("cancel")) {
                           TicTacToe.onGameCancelled(game, mNumber);
                        } else {
                           TicTacToe.onMoveReceived(game, mNumber, segments[3]);
                        }
                     }
                  }
               }
            }
            // Send results arrive once per part. With the defaults 0 and 1, an intent lacking both
            // extras never matches, so single-part sends need idPart and nbParts too. Of a
            // three-part message reporting 1, 2 and 3, only the third gets past.
            if (intent.getAction().equals(game.getString(R.string.social_sent))) {
               // only react once the last part of a multipart message has been sent
               if (intent.getIntExtra("idPart", 0) == intent.getIntExtra("nbParts", 1)) {
                  // A missing body extra makes split throw NullPointerException, which the outer
                  // catch turns into the error toast.
                  String[] tag_split = intent.getStringExtra("body").split(" ");
                  // Results for post and post_you tags end here without any change.
                  if (tag_split.length > 3) {
                     if (tag_split[3].equals("post")) {
                        return;
                     }
                     if (tag_split[3].equals("post_you")) {
                        return;
                     }
                  }
                  if (tag_split.length > 3) {
                     if (tag_split[3].equals("msg")) {
                        // The first 20 characters of the sent body are skipped so the rest can be
                        // compared with the labels in chatAdapter.comments.
                        String mBody = intent.getStringExtra("body").substring(20);
                        if (getResultCode() == Activity.RESULT_OK) {
                           // The search runs from the newest entry backwards and stops at the
                           // first equal label, so with duplicate texts only the latest is
                           // touched. Its count becomes 0 and is saved for currentFriendId through
                           // AppDataStore.
                           for (int i = game.chatAdapter.comments.size() - 1; i >= 0; i--) {
                              if (mBody.equals(((NamedCount) game.chatAdapter.comments.get(i)).label)) {
                                 ((NamedCount) game.chatAdapter.comments.get(i)).count = 0;
                                 game.chatAdapter.notifyDataSetChanged();
                                 AppDataStore.saveTicTacToeMessage(game, TicTacToe.currentFriendId,
                                       ((NamedCount) game.chatAdapter.comments.get(i)).label, 0);
                                 break;
                              }
                           }
                        }
                        else {
                           // sending failed: drop the message and put its text back into the input
                           for (int i = game.chatAdapter.comments.size() - 1; i >= 0; i--) {
                              if (mBody.equals(((NamedCount) game.chatAdapter.comments.get(i)).label)) {
                                 // The loop breaks right after the removal, so the shifted indexes
                                 // are never visited.
                                 game.chatAdapter.comments.remove(i);
                                 game.chatAdapter.notifyDataSetChanged();
                                 TicTacToe.getMessageInput(game).setText(mBody);
                                 // Puts the cursor at the end of the restored text.
                                 TicTacToe.getMessageInput(game).setSelection(TicTacToe.getMessageInput(game).getText().length());
                                 break;
                              }
                           }
                        }
                        // Chat message results stop here and never reach the game-action handling
                        // below.
                        return;
                     }
                  }
                  // Any other game tag here is a game action whose send result settles the pending
                  // action.
                  if (tag_split.length > 3 && tag_split[1].equals("game") && !tag_split[3].equals("post") 
                          && !tag_split[3].equals("post_you")) {
                     TicTacToe game = this.game;
                     // Result codes other than those listed leave the board untouched and only
                     // clear pendingAction.
                     switch (getResultCode()) {
                        case Activity.RESULT_OK:
                           // Sums the nine stored cells, each read with default 0. This receiver
                           // writes only 1 or 2, so a sum of 0 means an empty board, and a cell
                           // move on an empty board first calls TicTacToe.startNewGame(0).
                           if (AppDataStore.getInt(game.keyA1, 0) + AppDataStore.getInt(game.keyA2, 0) + 
                              AppDataStore.getInt(game.keyA3, 0) + AppDataStore.getInt(game.keyB1, 0) + 
                              AppDataStore.getInt(game.keyB2, 0) + AppDataStore.getInt(game.keyB3, 0) + 
                              AppDataStore.getInt(game.keyC1, 0) + AppDataStore.getInt(game.keyC2, 0) + 
                              AppDataStore.getInt(game.keyC3, 0) == 0) {
                              if (game.pendingAction == R.id.a1 || game.pendingAction == R.id.a2 || 
                                 game.pendingAction == R.id.a3 || game.pendingAction == R.id.b1 || 
                                 game.pendingAction == R.id.b2 || game.pendingAction == R.id.b3 || 
                                 game.pendingAction == R.id.c1 || game.pendingAction == R.id.c2 || game.pendingAction == R.id.c3) {
                                 TicTacToe.startNewGame(0);
                              }
                           }

                           // Matches -2 and -1 as special actions or the id of a cell view; any
                           // other value, such as the 0 written after each result, matches no
                           // case.
                           switch (game.pendingAction) {
                              case -2: //last_action_returned
                                 Toast.makeText(game, game.getString(R.string.last_action_returned), Toast.LENGTH_SHORT).show();
                                 break;
                              // Restart stores "restart" as the last move, resets the title and
                              // starts a new board.
                              case -1:
                                 AppDataStore.putString2(game.keyLastMove, "restart");
                                 game.setTitle("Tic Tac Toe");
                                 game.newGame();
                                 break;
                              // Each cell case repeats four steps for its own key: mark 1 if
                              // keyFirstPlayer is true, otherwise 2 (also when unset), store the
                              // cell name as last move, set keyMyTurn false, then send it with
                              // TicTacToe.playMove to currentFriendId.
                              case R.id.a1:
                                 if (!AppDataStore.getBoolean(game.keyFirstPlayer, false)) {
                                    AppDataStore.putInt2(game.keyA1, 2);
                                 } else {
                                    AppDataStore.putInt2(game.keyA1, 1);
                                 }
                                 AppDataStore.putString2(game.keyLastMove, "a1");
                                 AppDataStore.putBoolean2(game.keyMyTurn, false);
                                 TicTacToe.playMove("a1", TicTacToe.currentFriendId);
                                 break;
                              case R.id.a2:
                                 if (!AppDataStore.getBoolean(game.keyFirstPlayer, false)) {
                                    AppDataStore.putInt2(game.keyA2, 2);
                                 } else {
                                    AppDataStore.putInt2(game.keyA2, 1);
                                 }
                                 AppDataStore.putString2(game.keyLastMove, "a2");
                                 AppDataStore.putBoolean2(game.keyMyTurn, false);
                                 TicTacToe.playMove("a2", TicTacToe.currentFriendId);
                                 break;
                              case R.id.a3:
                                 if (!AppDataStore.getBoolean(game.keyFirstPlayer, false)) {
                                    AppDataStore.putInt2(game.keyA3, 2);
                                 } else {
                                    AppDataStore.putInt2(game.keyA3, 1);
                                 }
                                 AppDataStore.putString2(game.keyLastMove, "a3");
                                 AppDataStore.putBoolean2(game.keyMyTurn, false);
                                 TicTacToe.playMove("a3", TicTacToe.currentFriendId);
                                 break;
                              case R.id.b1:
                                 if (!AppDataStore.getBoolean(game.keyFirstPlayer, false)) {
                                    AppDataStore.putInt2(game.keyB1, 2);
                                 } else {
                                    AppDataStore.putInt2(game.keyB1, 1);
                                 }
                                 AppDataStore.putString2(game.keyLastMove, "b1");
                                 AppDataStore.putBoolean2(game.keyMyTurn, false);
                                 TicTacToe.playMove("b1", TicTacToe.currentFriendId);
                                 break;
                              case R.id.b2:
                                 if (!AppDataStore.getBoolean(game.keyFirstPlayer, false)) {
                                    AppDataStore.putInt2(game.keyB2, 2);
                                 } else {
                                    AppDataStore.putInt2(game.keyB2, 1);
                                 }
                                 AppDataStore.putString2(game.keyLastMove, "b2");
                                 AppDataStore.putBoolean2(game.keyMyTurn, false);
                                 TicTacToe.playMove("b2", TicTacToe.currentFriendId);
                                 break;
                              case R.id.b3:
                                 if (!AppDataStore.getBoolean(game.keyFirstPlayer, false)) {
                                    AppDataStore.putInt2(game.keyB3, 2);
                                 } else {
                                    AppDataStore.putInt2(game.keyB3, 1);
                                 }
                                 AppDataStore.putString2(game.keyLastMove, "b3");
                                 AppDataStore.putBoolean2(game.keyMyTurn, false);
                                 TicTacToe.playMove("b3", TicTacToe.currentFriendId);
                                 break;
                              case R.id.c1:
                                 if (!AppDataStore.getBoolean(game.keyFirstPlayer, false)) {
                                    AppDataStore.putInt2(game.keyC1, 2);
                                 } else {
                                    AppDataStore.putInt2(game.keyC1, 1);
                                 }
                                 AppDataStore.putString2(game.keyLastMove, "c1");
                                 AppDataStore.putBoolean2(game.keyMyTurn, false);
                                 TicTacToe.playMove("c1", TicTacToe.currentFriendId);
                                 break;
                              case R.id.c2:
                                 if (!AppDataStore.getBoolean(game.keyFirstPlayer, false)) {
                                    AppDataStore.putInt2(game.keyC2, 2);
                                 } else {
                                    AppDataStore.putInt2(game.keyC2, 1);
                                 }
                                 AppDataStore.putString2(game.keyLastMove, "c2");
                                 AppDataStore.putBoolean2(game.keyMyTurn, false);
                                 TicTacToe.playMove("c2", TicTacToe.currentFriendId);
                                 break;
                              case R.id.c3:
                                 if (!AppDataStore.getBoolean(game.keyFirstPlayer, false)) {
                                    AppDataStore.putInt2(game.keyC3, 2);
                                 } else {
                                    AppDataStore.putInt2(game.keyC3, 1);
                                 }
                                 AppDataStore.putString2(game.keyLastMove, "c3");
                                 AppDataStore.putBoolean2(game.keyMyTurn, false);
                                 TicTacToe.playMove("c3", TicTacToe.currentFriendId);
                                 break;
                           }
                           // Only a committed cell move runs the win and end checks and
                           // onMoveSent(true); the special actions skip them.
                           if (game.pendingAction == R.id.a1 
                                   || game.pendingAction == R.id.a2 
                                   || game.pendingAction == R.id.a3 
                                   || game.pendingAction == R.id.b1 
                                   || game.pendingAction == R.id.b2 
                                   || game.pendingAction == R.id.b3 
                                   || game.pendingAction == R.id.c1 
                                   || game.pendingAction == R.id.c2 
                                   || game.pendingAction == R.id.c3) {
                              game.checkWinner();
                              game.checkGameEnd();
                              game.onMoveSent(true);
                           }
                           break;
                        // These four failure codes leave the board keys unwritten but still run
                        // both checks and report onMoveSent(false).
                        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        case SmsManager.RESULT_ERROR_RADIO_OFF:
                        case SmsManager.RESULT_ERROR_NULL_PDU:
                        case SmsManager.RESULT_ERROR_NO_SERVICE:
                           game.checkWinner();
                           game.checkGameEnd();
                           game.onMoveSent(false);
                           break;
                     }
                     // Settled: a later game SMS (a cancel sent from Games) must not replay it.
                     game.pendingAction = 0;
                  }
               }
            }
         }
      } catch (Exception e) {
         // Any exception, such as one from a missing extra, is logged and shown as the generic
         // error toast instead of leaving onReceive.
         e.printStackTrace();
         Toast.makeText(game, game.getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
      }
   }
}
