/*
 * Builds Problem objects for service binding, connection loss, shutdown and unsupported
 * architecture, and maps Android MediaPlayer error codes onto the matching ProblemFactory creator.
 */
package prirono.osa2.android;

import android.media.MediaPlayer;
import prirono.client.problem.ProblemFactory;
import prirono.streamsession.Problem;

public final class AndroidProblem {
   
   public static Problem bindError() {
      return new Problem(ProblemFactory.createServiceBindError());
   }

   public static Problem connectionLost() {
      return new Problem(ProblemFactory.createServiceConnError());
   }

   public static Problem octoClientShutdown() {
      return new Problem(ProblemFactory.createServiceShutdownError());
   }

   public static Problem unsupportedArchitecture(String reason) {
      return new Problem(ProblemFactory.createUnsupportedArchError(reason));
   }

   /**
    * The what code picks the family and extra refines it. SERVER_DIED with extra MEDIA_ERROR_IO
    * gives an IO error, with MEDIA_ERROR_TIMED_OUT a timeout, and with any other extra a
    * server-died error. MEDIA_ERROR_UNKNOWN splits the same way on UNSUPPORTED and MALFORMED.
    */
   public static Problem mediaPlayerError(int whatError, int extra) {
      if (whatError == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
         switch (extra) {
         case MediaPlayer.MEDIA_ERROR_IO:
            return new Problem(ProblemFactory.createPlayerIOError(whatError, extra));
         case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
            return new Problem(ProblemFactory.createPlayerTimeoutError(whatError, extra));
         default:
            return new Problem(ProblemFactory.createPlayerServerDiedError(whatError, extra));
         }
      }
      if (whatError == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
         switch (extra) {
         case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
            return new Problem(ProblemFactory.createPlayerUnsupportedError(whatError, extra));
         case MediaPlayer.MEDIA_ERROR_MALFORMED:
            return new Problem(ProblemFactory.createPlayerMalformedError(whatError, extra));
         default:
            return new Problem(ProblemFactory.createPlayerUnknownError(whatError, extra));
         }
      }
      // This check ignores extra. Any what code not matched above, such as a vendor-specific
      // value, falls through to the generic player error, which still carries both codes.
      if (whatError == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
         return new Problem(ProblemFactory.createPlayerProgressiveError(whatError, extra));
      }
      return new Problem(ProblemFactory.createPlayerError(whatError, extra));
   }
}
