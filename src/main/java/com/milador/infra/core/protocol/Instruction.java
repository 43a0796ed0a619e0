package com.milador.infra.core.protocol;

/**
 * Class representing an instruction in the pod protocol. An instruction has
 * an id and an array of parameters. If a parameter is of one of the scalar
 * data types, there always exists a value. For array types, this is not always
 * the case however. In this case, the {@link #parameterSpecified} method must
 * be used.
 */
public interface Instruction
{
    /**
     * Returns the instruction id. The returned value should be of unsigned char
     * type.
     */
    public short getId();

    /**
     * Tell if the parameter index provided is specified. This method is intended
     * for array types that normally does not need to have a specified value unlike
     * the scalar data types.
     *
     * @param index Index of parameter
     * @return {@code true} if paramter specified, else {@code false}.
     */
    public boolean parameterSpecified(int index);

    /**
     * Retrieve the instruction parameters for this instruction.
     *
     * @return The (possibly empty) array of instruction parameters
     */
    public Value[] getParameters();
}
