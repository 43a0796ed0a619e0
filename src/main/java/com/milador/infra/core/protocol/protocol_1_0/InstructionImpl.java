/*
 * Holds an instruction id and its parameter values, where a null entry means the parameter was
 * left to its default. toString renders a readable dump by looking up the id's descriptors in
 * InstructionSet. It joins their mnemonics, prints each supplied parameter under the name from the
 * first descriptor long enough to have that index, and then lists the remaining descriptor
 * parameters with their defaults.
 */
package com.milador.infra.core.protocol.protocol_1_0;

import com.milador.infra.core.pensoftware.InstructionSet;
import com.milador.infra.core.protocol.Instruction;
import com.milador.infra.core.protocol.Value;

/**
 * Class InstructionImpl
 * 
 */
public class InstructionImpl implements Instruction
{
	private short id;
	private Value[] parameters;

	InstructionImpl(short id, Value[] parameters)
	{
		this.id = id;
		this.parameters = parameters;
	}

	public short getId()
	{
		return id;
	}

	public Value[] getParameters()
	{
		// Returns the array given to the constructor itself, so later changes by the caller show
		// through.
		return parameters;
	}

	public boolean parameterSpecified(int number)
	{
		// A missing index and a null entry both count as unspecified.
		return (parameters.length > number) && (parameters[number] != null);
	}

	private String idToString(short id)
	{
		String retval;

		/*
		 * Read the id as an unsigned 16-bit value
		 */
		char[] idReadAsUShort = new char[] { (char)id };

		// Casting to char reads the short as unsigned, e.g. id -1 gives FFFF and 0x2A gives 2A,
		// which the loop pads to four digits as 0x002A.
		retval = Integer.toHexString((int)idReadAsUShort[0]).toUpperCase();
		while (retval.length() < 4)
			retval = "0" + retval;
		return "0x" + retval;
	}

	public String toString()
	{
		StringBuffer b = new StringBuffer();
		InstructionSet.InstructionDescriptor[] descriptor = InstructionSet.get(id);

		//mnemmonic + id!
		if (descriptor.length > 0)
		{
			for (int i = 0; i < descriptor.length; ++i)
			{
				if (i > 0)
				
					b.append("/");
				
				b.append(descriptor[i].getMnemonic());
			}
		} else
		{
			b.append("Unknown instruction");
		}
		b.append(" (id="+idToString(id)+")");

		// parameters with given values!
		for (int i = 0; i < parameters.length; i++)
		{
			int j = 0;
			InstructionSet.ParameterDescriptor[] paras;
			InstructionSet.ParameterDescriptor parameterDesc = null;
			Value value = null;

			// iterate through all descriptors to find parameter
			while (j < descriptor.length)
			{
				paras = descriptor[j].getParameterDescriptors();
				if (i >= paras.length)
					j++;
				else
				{
					if (descriptor.length > 0)
						descriptor[j].getMnemonic();
					parameterDesc = paras[i];
					break;
				}
			}
			value = parameters[i];

			b.append("\n\t\t"); // tabulation
			b.append(parameterDesc != null ? parameterDesc.getMnemonic() : "unknown");
			b.append(" = ");

			if (value == null)
			{
				/* value not defined */
				b.append("DEFAULT -> ");
				Value default_val = parameterDesc != null ? parameterDesc.getDefaultValue() : null;

				if (default_val != null)
				{
					b.append(default_val.toString());

					// default value kind 3 refers to another parameter
					if (parameterDesc.getDefaultValueKind() == 3)
					{
						b.append(" reference to parameter");
					}
				}

				else
				{
					b.append("<default value not defined>");
				}
			

			} else
			{
				/* value defined. Print it! */
				b.append(value.toString());
			}
		}

		/* Print all instructionParams up to max index */
		int max_index = parameters.length - 1; /*
												 * NB: Works even if
												 * descriptor.length == 0
												 */

		for (int i = 0; i < descriptor.length; i++)
		{
			InstructionSet.ParameterDescriptor[] params = descriptor[i].getParameterDescriptors();

			for (int j = 0; j < params.length; j++)
			{
				// max_index grows as trailing parameters are printed, so an index already listed
				// from an earlier descriptor is skipped for later ones; e.g. with 2 supplied
				// values and descriptors of 3 and 5 parameters, the first prints index 2 and the
				// second prints 3 and 4 tagged with its mnemonic.
				if (j > max_index)
				{
					Value default_val = params[j].getDefaultValue();

					b.append("\n\t\t"); /* tabulation */
					b.append(params[j].getMnemonic());
					b.append(" = ");
					b.append("DEFAULT -> ");
					if (default_val != null)
					{
						b.append(default_val.toString());
					} else
					{
						b.append("null");
					}
					/*
					 * If we are in alternative descriptor (more than one
					 * descriptor!), indicate which
					 */
					if (descriptor.length > 0 && i > 0)
					{
						b.append(" (in '");
						b.append(descriptor[i].getMnemonic());
						b.append("')");
					}

					max_index = j;
				}
			}
		}

		return b.toString();
	}
}
