/*
 * AlarmSource with no members of its own, passed by SystemFactory when building a runtime.
 */
package prirono;

public final class EmptyAlarmSource implements AlarmSource
{
}
