/*
 * Factory whose createStage ignores the program and returns the single ImmediateStage held by each
 * factory instance.
 */
package prirono;

public class DefaultFactory implements StageFactory, LogTarget {
    DefaultFactory() {}

    @Override
    public Stage createStage(XmlApplication program) {
        return defaultStage;
    }

    final Stage defaultStage = new ImmediateStage();
}
