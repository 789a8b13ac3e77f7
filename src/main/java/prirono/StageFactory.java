package prirono;

/**
 * Gives each program its stage.
 */
public interface StageFactory {
	Stage createStage(XmlApplication program);
}
