/*
 * Collects instructions and outbox items in memory and serializes them into one protocol record on
 * encode. Callers create instructions with createInstruction, add them and outbox items through
 * the put overloads, then call encode, which walks both lists and writes the Script and Items
 * fields as arrays of fixed-layout arrays. The lists are never cleared, so a later encode call
 * includes everything put so far.
 */
package com.milador.infra.core.protocol.protocol_2_0;

import com.milador.infra.core.protocol.BadDataFormatException;
import com.milador.infra.core.protocol.Instruction;
import com.milador.infra.core.protocol.OutboxItem;
import com.milador.infra.core.protocol.ResponseEncoder;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueFactory;
import com.milador.infra.core.protocol.WrongTypeException;
import com.milador.infra.core.protocolrecord.ProtocolFields;
import com.milador.infra.core.protocolrecord.ProtocolRecord;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * Response encoder
 */
public class ResponseEncoderImpl implements ResponseEncoder
{
   
    private Vector instructions;
    private Vector outboxItems;

   /**
    * Creates an encoder.
    * 
    * @throws IOException 
    */
   public ResponseEncoderImpl() throws IOException
   {
	  this.instructions = new Vector();
	  this.outboxItems = new Vector();
   }

   /**
    * @see com.milador.infra.core.protocol.ResponseEncoder#createInstruction(short, com.milador.infra.core.protocol.Value[])
    */
   public Instruction createInstruction(short instructionId, Value[] instructionParameters)
   {
      // The instruction is only built, not stored; it reaches the output only after it is passed
      // to put.
      return new InstructionImpl(instructionId, instructionParameters);
   }

   /**
    * @see com.milador.infra.core.protocol.ResponseEncoder#put(com.milador.infra.core.protocol.Instruction)
    */
   public final void put(Instruction instruction) throws IOException, BadDataFormatException, WrongTypeException
   {
      instructions.add(instruction);
   }

   /**
    * @see com.milador.infra.core.protocol.ResponseEncoder#put(com.milador.infra.core.protocol.ResponseEncoder)
    */
   public final void put(ResponseEncoder responseEncoder) throws IOException, BadDataFormatException, WrongTypeException
   {
      // Copying into a temporary vector first lets this encoder be passed to itself: adding to the
      // same Vector while iterating it would otherwise make the iterator fail. Only instructions
      // are taken over, not outbox items.
      Vector copy = new Vector();
      for (Iterator i = responseEncoder.getInstructions(); i.hasNext(); ) {
    	  copy.add(i.next());
      }
      instructions.addAll(copy);
   }

   /**
    * @see com.milador.infra.core.protocol.ResponseEncoder#encode()
    */
   public final byte[] encode() throws IOException
   {
	  // compose one stream
	  ByteArrayOutputStream	baos = new ByteArrayOutputStream();
	  // DataOutputStream writes straight through to the byte array stream, so baos holds the
	  // complete bytes once writeTo returns.
	  DataOutputStream dos = new DataOutputStream(baos);   
	  // compose one ProtocolRecord
	  ProtocolRecord pr = new ProtocolRecord();
	  // compose (recursive) values for the instructions
	  {
		  Vector all_params = new Vector();
		  for (Iterator it = getInstructions(); it.hasNext(); ) {
			  Instruction instr = (Instruction)it.next();
			  // Each instruction becomes a two-element array [id, parameters], matching
			  // ScriptIndeces Id = 0 and Params = 1, which the decoder reads back.
			  all_params.add(ValueFactory.createValueArray(new Value[]{
					  ValueFactory.createShort(instr.getId()),
					  ValueFactory.createTermArray(instr.getParameters())
			  }));
		  }
		  pr.setTermArrayValue(ProtocolFields.Instructions.Script, (Value[])(all_params.toArray(new Value[]{})));
	  }
	  // compose value for the outbox items, if any
	  {
		  Vector v = new Vector();
		  for (Iterator it = this.outboxItems.iterator(); it.hasNext(); ) {
			  OutboxItem i = (OutboxItem)it.next();
			  // Element order here defines the wire layout and must stay in step with
			  // ProtocolFields.InfoLookup.ItemsIndeces. For example, the trigger pidget id lands
			  // at index 6, which the decoder reads back as TriggerMagic.
			  v.add(ValueFactory.createValueArray(new Value[]{
					  ValueFactory.createShort(i.getStatus()),
					  ValueFactory.createLong(i.getMinPageAddress()),
					  ValueFactory.createLong(i.getMaxPageAddress()),
					  ValueFactory.createUnicode(i.getServiceName()),
					  ValueFactory.createUnicode(i.getWebUrl()),
					  ValueFactory.createLong(i.getTriggerPageAddress()),
					  ValueFactory.createShort(i.getTriggerPidgetId()),
					  ValueFactory.createBinary(i.getCookie())					  
			  }));
		  }
		  // With no outbox items, the Items field is still set, to an empty array.
		  pr.setTermArrayValue(ProtocolFields.InfoLookup.Items,(Value[])(v.toArray(new Value[]{})));
	  }
	  pr.writeTo(dos);
	  return baos.toByteArray();
   }
   
   /**
    * @see com.milador.infra.core.protocol.ResponseEncoder#getInstructions()
    */
   public final Iterator getInstructions()
   {
      return instructions.iterator();
   }
   
   
   /**
    * @see com.milador.infra.core.protocol.ResponseEncoder#put(com.milador.infra.core.protocol.OutboxItem)
	 */
	public void put(OutboxItem item) throws IOException, BadDataFormatException, 
			WrongTypeException {
		outboxItems.add(item);
	}

   /**
    * @see Object#toString()
    */
   public final String toString()
   {
      final Iterator i = instructions.iterator();
      final StringBuffer sb = new StringBuffer();
      
      while (i.hasNext())
      {
         // A CRLF follows each instruction's text, so a non-empty result ends with a line break.
         sb.append(i.next().toString()).append("\r\n");
      }
      
      return sb.toString();
   }
}
