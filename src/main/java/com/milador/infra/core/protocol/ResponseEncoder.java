package com.milador.infra.core.protocol;

import java.io.IOException;
import java.util.Iterator;

/**
 * The response encoder takes all the input data and encodes them
 * to a valid pod protocol response.
 */
public interface ResponseEncoder
{
    /**
     * Add an instruction and its parameter values.
     *
     * @throws IOException If the instruction parameter does not
     *                     match the specification of the instruction
     */
    public void put(Instruction instruction) throws IOException, BadDataFormatException, WrongTypeException;

    /**
     * Add an outbox item to the response. It throws the same exceptions as adding an instruction
     * when the item cannot be represented.
     */
    public void put(OutboxItem oi) throws IOException, BadDataFormatException, WrongTypeException;

    /**
     * Append an already existing encoder to this instance
     */
    public void put(ResponseEncoder encoder) throws IOException, BadDataFormatException, WrongTypeException;

    /**
     * Retrieve an iterator of the instruction objects in this response.
     *
     * @return An iterator containing instances of the {@link com.milador.infra.core.protocol.Instruction}
     *         class
     */
    public Iterator getInstructions();

    /**
     * Factory method to create an instruction.
     *
     * @param id Instruction id
     * @param paras The instruction parameters
     */
    public Instruction createInstruction(short id, Value[] paras);

    /**
     * Generate a byte array according to the specification defined by the pen protocol
     * version of this encoder.
     *
     * @return A byte array with the response encoded according to the pen protocol
     *         API version
     * @throws IOException If the response is not definable in the used pen protocol
     */
    public byte[] encode() throws IOException;

    /**
     * Generate a string representation of the response and all its contained
     * instructions and outbox items.
     */
    public String toString();
}
