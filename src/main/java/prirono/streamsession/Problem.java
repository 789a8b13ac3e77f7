/*
 * Wraps a client problem for callers, forwarding item id checks, the error code, the text form and
 * the user message lookup to it.
 */
package prirono.streamsession;

public final class Problem {
    protected final prirono.client.problem.Problem problem;

    /**
     * Every accessor dereferences the wrapped problem, so it must not be null.
     */
    public Problem(prirono.client.problem.Problem problem) {
        super();
        this.problem = problem;
    }

    public boolean hasProblemId(String itemid) {
        return this.problem.hasItem(itemid);
    }

    public boolean isNormal() {
        return this.hasProblemId("normal");
    }

    @Override
    public String toString() {
        return this.problem.toString();
    }

    public int getErrorCode() {
        return this.problem.errno;
    }

    public String getMessage() {
        return prirono.client.problem.ProblemFactory.getUserMessage(this.problem);
    }
}
