/*
 * Receives each Problem passed to gotProblem, through a single callback.
 */
package prirono.osa2.listeners;

import prirono.streamsession.Problem;

public interface ProblemListener {

    void gotProblem(Problem problem);

}
