/*
 * Parses a server response from a stream into two lists: instructions built from the
 * Instructions.Script field and outbox items built from the InfoLookup.Items field. All parsing
 * happens in the constructor, so the object is fully populated once built and the getters only
 * iterate the stored lists. Each list element on the wire is itself a small array whose positions
 * are named by the ScriptIndeces and ItemsIndeces constants, the same layout ResponseEncoderImpl
 * writes.
 */
package com.milador.infra.core.protocol.protocol_2_0;

import com.milador.infra.core.protocol.OutboxItemImpl;
import com.milador.infra.core.protocol.ResponseDecoder;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocolrecord.ProtocolFields;
import com.milador.infra.core.protocolrecord.ProtocolRecord;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

/**
 * The Response Decoder can decode a Response received from the server by parsing its
 * InputStream.
 */
public class ResponseDecoderImpl implements ResponseDecoder
{
   private final Vector/*<Instruction>*/  instructions = new Vector();
   private final Vector/*<OutboxItem>*/ outboxItems = new Vector();
   
   

   /**
    * Constructs a Response decoder from an input stream.
    *
    * @param is Input stream.
    *
    * @throws java.io.IOException when the operation can't be performed
	 * @throws MiladorException 
    */
   public ResponseDecoderImpl(InputStream is) throws IOException, MiladorException
   {
	   // The whole record is read from the stream here, before either section is extracted; any
	   // read or format failure comes out of the constructor as an exception.
	   ProtocolRecord pr = new ProtocolRecord(new DataInputStream(is));
	   Log.trace(this, "Decoded headers\r\n" , pr);
	   {
		   Value scripts[] = pr.getSyntheticValue(ProtocolFields.Instructions.Script ).arrayValue();
		   for (int i=0; i<scripts.length; i++) {
			   // Each script entry is a two-element array: position 0 holds the instruction id,
			   // read as a short, and position 1 holds the parameter array.
			   Value script[] = scripts[i].arrayValue();
			   instructions.add(new InstructionImpl(script[ProtocolFields.Instructions.ScriptIndeces.Id ].shortValue() 
					   , script[ProtocolFields.Instructions.ScriptIndeces.Params].arrayValue()));
		   }
	   }
	   {
		   Value items[] = pr.getSyntheticValue(ProtocolFields.InfoLookup.Items).arrayValue();
		   for (int i=0; i<items.length; i++) {
			   // Each item needs at least eight elements, positions 0 to 7 per ItemsIndeces; a
			   // shorter array makes the indexing fail. Position 6 (TriggerMagic) holds what the
			   // encoder wrote from getTriggerPidgetId.
			   Value item[] = items[i].arrayValue();
			   outboxItems.add(new OutboxItemImpl(
					   		item[ProtocolFields.InfoLookup.ItemsIndeces.Status        ].shortValue(),
					   		item[ProtocolFields.InfoLookup.ItemsIndeces.MinPa         ].longValue(),
					   		item[ProtocolFields.InfoLookup.ItemsIndeces.MaxPa         ].longValue(),
					   		item[ProtocolFields.InfoLookup.ItemsIndeces.ServiceName   ].unicodeValue(),
					   		item[ProtocolFields.InfoLookup.ItemsIndeces.WebUrl        ].unicodeValue(),
					   		item[ProtocolFields.InfoLookup.ItemsIndeces.TriggerPa     ].longValue(),
					   		item[ProtocolFields.InfoLookup.ItemsIndeces.TriggerMagic  ].shortValue(),
					   		item[ProtocolFields.InfoLookup.ItemsIndeces.Cookie        ].binaryValue()));
		   }
	   }
   }

   /**
    * @see com.milador.infra.core.protocol.ResponseDecoder#getInstructions()
    */
   public final Iterator getInstructions()
   {
      return instructions.iterator();
   }
   
   /**
    * @see com.milador.infra.core.protocol.ResponseDecoder#getOutboxItems
    */
   public final Iterator getOutboxItems()
   {
      return outboxItems.iterator();
   }


   /**
    * @see Object#toString()
    */
   public final String toString()
   {
      StringBuffer sb = new StringBuffer();
      
      // Only instructions appear in the text, each preceded by a newline and a tab; outbox items
      // are left out.
      for (int i = 0; i < instructions.size(); i++)
      {
         sb.append("\n\t").append(instructions.elementAt(i).toString());
      }
      
      return sb.toString();
   }
}
